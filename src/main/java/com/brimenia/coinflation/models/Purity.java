/*
 * Share of one metal in a coin's composition, as read from JSON.
 */
package com.brimenia.coinflation.models;

public class Purity {

	public MetalType Metal;
	public double Percent;

}
