/*
 * Parsed listing: ContentProvider sets every field except Thumbnail, and BidDetail holds zero to
 * two entries.
 */
package com.brimenia.coinflation.models;

import android.widget.ImageView;

import java.util.List;

public class EbayItem {

	public String Description;
	public String PictureURL;
	public String EbayURL;
	public String ItemID;
	public String TimeLeft;
	public boolean TopRatedSeller;
	public ImageView Thumbnail;
	public List<EbayBidDetail> BidDetail;
}
