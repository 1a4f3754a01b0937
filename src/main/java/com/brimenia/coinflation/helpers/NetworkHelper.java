/*
 * Reports whether the device has a connected active network and, if it has one, returns that
 * network's ConnectivityManager type.
 */
package com.brimenia.coinflation.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    public static final int TYPE_NOT_CONNECTED = -1;

    /**
     * The type of the connected active network, such as ConnectivityManager.TYPE_WIFI, or
     * TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network and one that exists but is not connected both fall through to
        // TYPE_NOT_CONNECTED.
        if (activeNetwork != null && activeNetwork.isConnected())
            return activeNetwork.getType();

        return TYPE_NOT_CONNECTED;
    }
}
