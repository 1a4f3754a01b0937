/*
 * Plain holder for a base-metal melt result: totals, melt value, prices and composition.
 */
package com.brimenia.coinflation.models;

import java.util.List;

public class BaseMetalResult {

	public double TotalFaceValue;
	public double TotalWeight;
	public double MeltValue;
	public List<MetalPrice> MetalPriceList;
	public List<Purity> MetalComposition;
}
