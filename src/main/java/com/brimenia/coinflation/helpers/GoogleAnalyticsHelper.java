/*
 * Static hooks that callers invoke with a context to record a screen view by name or a sync button
 * press flagged as widget or app.
 */
package com.brimenia.coinflation.helpers;

import android.content.Context;

public class GoogleAnalyticsHelper {
    public static void SetScreenTracker(Context context, String screenName) {
    }

    public static void registerSyncButtonPress(Context context, boolean isWidget) {
    }
}
