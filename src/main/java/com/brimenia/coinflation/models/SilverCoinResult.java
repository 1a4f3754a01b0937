/*
 * Holds a silver coin's percent, price and melt value figures.
 */
package com.brimenia.coinflation.models;

public class SilverCoinResult {

	public double Percent;
	public double Price;
	public double MeltValue;
}
