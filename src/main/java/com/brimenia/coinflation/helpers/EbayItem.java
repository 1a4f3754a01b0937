/*
 * Holds one eBay listing as parsed from the ads JSON: picture, listing URL, description, item id,
 * time left, top-seller flag, and current-bid and buy-it-now prices as nested objects. The public
 * fields are filled through their @SerializedName keys, and each getter returns its field
 * unchanged.
 */
package com.brimenia.coinflation.helpers;

import com.google.gson.annotations.SerializedName;

/**
 * Each element of the exact and similar lists in EbayAdsResult is one of these.
 */
public class EbayItem {
    @SerializedName("PictureURL")
    public String pictureURL;

    @SerializedName("TimeLeft")
    public String timeLeft;

    @SerializedName("EBayURL")
    public String ebayURL;

    @SerializedName("Description")
    public String description;

    @SerializedName("ItemID")
    public String itemID;

    /**
     * A primitive, so a listing without this key reads as false rather than null.
     */
    @SerializedName("TopRatedSeller")
    public boolean topRatedSeller;

    /**
     * Both price fields are null when the listing JSON omits the key, so a listing can carry
     * either price, both, or neither.
     */
    @SerializedName("CurrentBidPrice")
    public EbayItemPrice currentBidPrice;

    @SerializedName("BuyItNowPrice")
    public EbayItemPrice buyItNowPrice;

    public EbayItem(String pictureURL, String timeLeft, String ebayURL, String description,
                    String itemID, boolean topRatedSeller, EbayItemPrice currentBidPrice,
                    EbayItemPrice buyItNowPrice) {
        this.pictureURL = pictureURL;
        this.timeLeft = timeLeft;
        this.ebayURL = ebayURL;
        this.description = description;
        this.itemID = itemID;
        this.topRatedSeller = topRatedSeller;
        this.currentBidPrice = currentBidPrice;
        this.buyItNowPrice = buyItNowPrice;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getEbayURL() {
        return ebayURL;
    }

    public String getDescription() {
        return description;
    }

    public String getItemID() {
        return itemID;
    }

    public boolean isTopRatedSeller() {
        return topRatedSeller;
    }

    public EbayItemPrice getCurrentBidPrice() {
        return currentBidPrice;
    }

    public EbayItemPrice getBuyItNowPrice() {
        return buyItNowPrice;
    }
}
