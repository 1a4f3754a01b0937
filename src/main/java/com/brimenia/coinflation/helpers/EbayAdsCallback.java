package com.brimenia.coinflation.helpers;

/**
 * For receiving information from AsyncTask call
 */
public interface EbayAdsCallback {
    /**
     * Called on the UI thread from onPostExecute. result is null when the request, read or parse
     * failed.
     */
    void onResponseReceived(EbayAdsResult result);
}
