/*
 * Top-level parse result: update date text, metal quotes and categories.
 */
package com.brimenia.coinflation.models;

import java.util.List;

public class MetalPriceDetail {
	
	public String UpdatedDate;
	public List<MetalPrice> MetalPrices;
	public List<Category> Categories;
}
