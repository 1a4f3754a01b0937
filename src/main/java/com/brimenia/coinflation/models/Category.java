/*
 * Plain holder for one parsed category: ContentProvider fills CoinDetails only for non-scrap
 * categories, and fills the weight units and purities only for scrap ones.
 */
package com.brimenia.coinflation.models;

import java.util.List;

public class Category {

	public String ID;
	public String Name;
	public boolean IsScrap;
	public List<CoinDetail> CoinDetails;
	public List<MetalWeightUnit> MetalWeightList;
	public List<ScrapMetalPurity> ScrapMetalPurityList;
}
