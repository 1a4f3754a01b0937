/*
 * One price entry of a listing, with the price kept as text.
 */
package com.brimenia.coinflation.models;

public class EbayBidDetail {

	public EbayBidType BidType;
	public String Price;
	public String Title;
	
}
