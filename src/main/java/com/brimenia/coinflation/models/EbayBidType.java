/*
 * Marks which listing node an EbayBidDetail was read from.
 */
package com.brimenia.coinflation.models;

public enum EbayBidType { CurrentBid,
						  BuyItNow }
