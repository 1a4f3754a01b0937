/*
 * Loads JSON for the app from three sources: HTTP, a file on external storage, and a bundled
 * asset. Metal prices are fetched over the network when allowed and connected, and each good fetch
 * is saved to a file. When no fetch succeeds, that saved copy is read back. Ad data comes only
 * from the network, and coin data only from the asset. Every loader returns null on failure
 * instead of throwing.
 */
package com.brimenia.coinflation.helpers;

import android.content.Context;
import android.os.Environment;

import com.brimenia.coinflation.R;
import com.brimenia.coinflation.models.CategoryType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Parser Implementation using HttpUrlConnection to retrieve json data from server
 */
public class JSONParserHelper {
    /**
     * These three fields hold the state of the last getJSONFromUrl call and are reused by the next
     * one on the same instance.
     */
    InputStream mInputStream = null;
    JSONObject mJsonObj = null;
    String mJson = "";
    private Context mContext;

    public JSONParserHelper(Context context) {
        mContext = context;
    }

    /**
     * Passing localOnly true skips the network and goes straight to the saved file; the result is
     * null when the fetch fails and no readable saved copy exists.
     */
    public JSONObject getJSONMetalData(boolean localOnly) {
        JSONObject json = null;

        if(!localOnly && NetworkHelper.getConnectivityStatus(mContext) != NetworkHelper.TYPE_NOT_CONNECTED) {
            json = getJSONFromUrl( mContext.getString( R.string.metalsync_json_url ) );
        }

        //Save the fetched data locally, or read the local copy if nothing was fetched
        if(json != null) {
            try {
                File externalDir = Environment.getExternalStorageDirectory();
                File parentDir = new File(externalDir.getAbsolutePath() + "/" + mContext.getString(R.string.app_storage_parent_directory) );
                // Creates the app folder on first use; the boolean result is ignored and a failure
                // shows up when the file is opened.
                parentDir.mkdirs();

                File metalPriceFile = new File(parentDir, mContext.getString( R.string.metalsync_json_file_name ) );
                FileOutputStream fOut = new FileOutputStream(metalPriceFile);
                // Closing the writer at the end of this block also closes fOut, and each save
                // replaces the previous file's content.
                try (OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                    myOutWriter.write(json.toString());
                    myOutWriter.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            StringBuilder stringBuilder = new StringBuilder();

            // Rebuilds the same path the save branch writes to, from the same two string
            // resources.
            String syncFile = stringBuilder
                    .append( Environment.getExternalStorageDirectory() )
                    .append( "/" )
                    .append( mContext.getString( R.string.app_storage_parent_directory ))
                    .append( "/" )
                    .append( mContext.getString( R.string.metalsync_json_file_name ) )
                    .toString();

            json = getJSONFromFile(syncFile);
        }

        return json;
    }

    public JSONObject getJSONEbayAdsData(String keywords, CategoryType categoryType) {
        // No saved copy exists for ads, so being offline returns null right away.
        if(NetworkHelper.getConnectivityStatus(mContext) == NetworkHelper.TYPE_NOT_CONNECTED) {
            return null;
        }

        String url = mContext.getString( R.string.ebay_ads_json_url );

        // GoldScrap and SilverScrap each get their own endpoint; every other category uses the
        // default ads URL.
        if(categoryType.equals( CategoryType.GoldScrap )) {
            url = mContext.getString( R.string.ebay_ads_gold_scrap_json_url );
        }
        else if(categoryType.equals( CategoryType.SilverScrap )) {
            url = mContext.getString( R.string.ebay_ads_silver_scrap_json_url );
        }

        // Positional arguments fill the query in order: base URL, application id, category id,
        // then the keywords exactly as passed.
        String serverUrl = String.format( "%1$s?id=%2$s&categoryid=%3$s&keyword=%4$s",
                url,
                mContext.getString( R.string.ebay_ads_application_id ),
                mContext.getString( R.string.ebay_ads_category_id ),
                keywords );

        return getJSONFromUrl( serverUrl );
    }

    /**
     * Provided a url, will return the json data if successful
     * @param url address to request
     * @return parsed json object, or null on failure
     */
    private JSONObject getJSONFromUrl(String url) {
        // Making HTTP request
        try {
            URL serverUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) serverUrl.openConnection();

            urlConnection.setConnectTimeout( 8000 );
            urlConnection.setReadTimeout( 8000 );
            // Redirects are not followed automatically, so only the first response is read.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setAllowUserInteraction(false);
            urlConnection.connect();

            // If connecting throws, this assignment is skipped and the read below runs on whatever
            // mInputStream already holds; when that is null, building the reader throws and the
            // method returns null.
            mInputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The feed's JSON is UTF-8. The buffer of 8 chars only sets the read granularity.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    mInputStream, "UTF-8"), 8);

            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so one is added back after each line.
                sb.append(line + "\n");
            }

            mInputStream.close();
            mJson = sb.toString();
        } catch (Exception e) {
            // Any failure while reading, including a null stream, becomes a null result.
            return null;
        }

        try {
            // On success the parsed object is also kept in mJsonObj, the same object that is
            // returned.
            mJsonObj = new JSONObject(mJson);
        } catch (JSONException e) {
            return null;
        }

        // return json object
        return mJsonObj;
    }

    /**
     * Get Json data set from local file source located at Assets folder
     * @return parsed json object, or null on failure
     */
    public JSONObject getJSONCoinData() {
        JSONObject jsonObject = null;

        try {

            // The asset path comes from a string resource, so moving the data file only needs that
            // resource changed.
            InputStream is = mContext.getAssets().open(mContext.getResources().getString(R.string.asset_data_file_path));
            // The buffer is sized from available(), and a single read call fills it before the
            // stream is closed.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            // json string from buffer
            String json = new String(buffer);

            jsonObject = new JSONObject(json);

        } catch (IOException ex) {
            return null;
        } catch (JSONException e) {
            return null;
        }

        return jsonObject;
    }

    /**
     * Read json data from a local file
     */
    public JSONObject getJSONFromFile(String path) {
        File file = new File(path);

        // try-with-resources closes the stream on every path; a missing file raises
        // FileNotFoundException, an IOException, so it returns null.
        try (FileInputStream fis = new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            return new JSONObject(sb.toString());
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
