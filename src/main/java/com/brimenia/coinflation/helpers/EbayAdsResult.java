/*
 * Gson maps the eBay ads JSON onto this holder. It keeps two lists of items, exact matches and
 * similar matches, each with its own "more on eBay" link string, plus an impression pixel string
 * and a time-left title. The @SerializedName keys tie the capitalized JSON names to the fields.
 * Any key missing from the response leaves its field null.
 */
package com.brimenia.coinflation.helpers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * contains list of ebay items
 */
public class EbayAdsResult {
    /**
     * The list is null, not empty, when the key is absent, so callers check for null before
     * iterating.
     */
    @SerializedName("ExactSearchResultItems")
    public List<EbayItem> exactSearchResultItems;

    @SerializedName("SimilarSearchResultItems")
    public List<EbayItem> similarSearchResultItems;

    @SerializedName("ExactMoreOnEBayLinkURL")
    public String exactMoreOnEBayLinkURL;

    @SerializedName("SimilarMoreOnEBayLinkURL")
    public String similarMoreOnEBayLinkURL;

    @SerializedName("ImpressionPix")
    public String impressionPix;

    @SerializedName("TimeLeftTitle")
    public String timeLeftTitle;

    /**
     * Gson fills the fields by their JSON keys and does not call this constructor; it serves code
     * that builds a result by hand.
     */
    public EbayAdsResult(List<EbayItem> exactSearchResultItems, List<EbayItem> similarSearchResultItems,
                         String exactMoreOnEBayLinkURL, String similarMoreOnEBayLinkURL, String impressionPix,
                         String timeLeftTitle) {
        this.exactSearchResultItems = exactSearchResultItems;
        this.similarSearchResultItems = similarSearchResultItems;
        this.exactMoreOnEBayLinkURL = exactMoreOnEBayLinkURL;
        this.similarMoreOnEBayLinkURL = similarMoreOnEBayLinkURL;
        this.impressionPix = impressionPix;
        this.timeLeftTitle = timeLeftTitle;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object.
     */
    public List<EbayItem> getExactSearchResultItems() {
        return exactSearchResultItems;
    }

    public List<EbayItem> getSimilarSearchResultItems() {
        return similarSearchResultItems;
    }

    public String getExactMoreOnEBayLinkURL() {
        return exactMoreOnEBayLinkURL;
    }

    public String getSimilarMoreOnEBayLinkURL() {
        return similarMoreOnEBayLinkURL;
    }

    public String getImpressionPix() {
        return impressionPix;
    }

    public String getTimeLeftTitle() {
        return timeLeftTitle;
    }
}
