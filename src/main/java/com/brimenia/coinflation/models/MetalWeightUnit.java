/*
 * A scrap category's weight unit, with its abbreviation, display name and enum type.
 */
package com.brimenia.coinflation.models;

public class MetalWeightUnit {

	public String Abbrevation;
	public WeightUnit UnitType;
	public String Name;
}
