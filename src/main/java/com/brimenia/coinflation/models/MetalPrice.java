/*
 * One metal's quote, with its price, direction text and move amount.
 */
package com.brimenia.coinflation.models;

public class MetalPrice {
	
	public MetalType MetalType;
	public double Price;
	public String Direction;
	public double Move;
}
