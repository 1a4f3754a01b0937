package com.brimenia.coinflation.helpers;

import com.google.gson.annotations.SerializedName;

/**
 * A current bid or buy-it-now price of an ad, filled by Gson.
 */
public class EbayItemPrice {
    @SerializedName("Title")
    public String title;

    @SerializedName("Price")
    public String price;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
