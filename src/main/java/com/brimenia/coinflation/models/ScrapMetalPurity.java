/*
 * One selectable scrap purity option, with its display text, eBay keyword and value.
 */
package com.brimenia.coinflation.models;

public class ScrapMetalPurity {
	
	public String DisplayName;
	public String OptionName;
	public String EbayKeyword;
	public double Value;
}
