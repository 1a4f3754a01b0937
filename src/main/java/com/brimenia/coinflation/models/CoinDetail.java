/*
 * Parsed coin record; Denomination is set only for the BaseMetal category and stays null
 * elsewhere.
 */
package com.brimenia.coinflation.models;

import java.util.List;

public class CoinDetail {
	public String ID;
	public String Name;
	public Double Weight;
	public String Image;
	public String EbayKeyword;
	public Double Denomination;
	public List<Purity> MetalPurity;
}
