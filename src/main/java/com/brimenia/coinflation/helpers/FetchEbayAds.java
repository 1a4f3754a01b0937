package com.brimenia.coinflation.helpers;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The AsyncTask Implementation that retrieves Ebay Ads json from server
 */
public class FetchEbayAds extends AsyncTask<String, Void, EbayAdsResult> {

    private EbayAdsCallback listener;
    private Activity activity;

    public FetchEbayAds(Activity activity, EbayAdsCallback listener) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the UI thread. params[0] is the full request URL. Any exception, including a Gson
     * syntax error, is caught, and the method then returns null.
     */
    @Override
    protected EbayAdsResult doInBackground(String... params) {
        // this will raise thread priority
        Thread.currentThread().setPriority( Thread.MAX_PRIORITY );

        EbayAdsResult ebayAdsResult = null;

        try {
            // create a new url connection object with the provided parameter
            URL url = new URL(params[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // Each of connecting and reading may block for up to 10 seconds before throwing.
            urlConnection.setConnectTimeout( 10000 );
            urlConnection.setReadTimeout( 10000 );
            urlConnection.setRequestMethod("POST");
            urlConnection.setAllowUserInteraction(false);
            urlConnection.connect();

            if(urlConnection.getInputStream() == null && getStatus() == Status.RUNNING) {
                cancel(true);
            }

            // temporary holder of data lines while reading
            String line;

            // retrieve json data from url
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            // string builder that contains all data from the json
            StringBuilder stringBuilder = new StringBuilder();
            // readLine drops line breaks. JSON strings cannot hold raw newlines, so joining the
            // lines keeps the document valid.
            while ((line = in.readLine()) != null) {
                stringBuilder.append(line);
            }
            in.close();

            // json as String
            String json = stringBuilder.toString();

            // An empty body leaves the result null instead of passing "" to Gson.
            if(!json.equals( "" )) {
                Log.d("REFRESHING DATA", json);
                ebayAdsResult = getEbayAdsResult(json);
            }

            urlConnection.disconnect();

            return ebayAdsResult;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return ebayAdsResult;
    }

    /**
     * Use Gson to parse json into EbayAdsResult
     * @param json string
     * @return EbayAdsResult
     */
    private EbayAdsResult getEbayAdsResult(String json) {
        final JsonReader jsonReader = new JsonReader(new StringReader(json));

        // Accept json that is not strictly well-formed
        jsonReader.setLenient(true);

        return new Gson().fromJson(jsonReader, EbayAdsResult.class);
    }

    @Override
    protected void onPostExecute(EbayAdsResult result) {
        super.onPostExecute(result);
        // Not called if the task was cancelled, so in that case the listener never hears back.
        listener.onResponseReceived(result);
    }
}
