/*
 * Holds the impression URL and the parsed listings; EbayItems stays null when parsing throws.
 */
package com.brimenia.coinflation.models;

import java.util.List;

public class EbayResult {

	public String ImpressionURL;
	public List<EbayItem> EbayItems;
}
