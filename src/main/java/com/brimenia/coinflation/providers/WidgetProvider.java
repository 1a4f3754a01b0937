/*
 * Keeps home-screen widget instances showing current silver and gold prices. Framework update
 * calls and taps on the widget's sync targets both lead to updateWidgetMetalPrices. When a
 * connection exists, it swaps each instance's sync button for a spinner and starts a background
 * GetMetalPrices task. That task fetches prices online, falls back to stored offline values, and
 * then rebuilds every instance with prices, coloured changes and click targets, or restores the
 * sync button if it got nothing. enableAlarm schedules a repeating broadcast from a stored
 * interval when the first instance is added, and onDisabled cancels that same PendingIntent when
 * the last instance goes.
 */
package com.brimenia.coinflation.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brimenia.coinflation.AlarmManagerBroadcastReceiver;
import com.brimenia.coinflation.MainActivity;
import com.brimenia.coinflation.R;
import com.brimenia.coinflation.helpers.GoogleAnalyticsHelper;
import com.brimenia.coinflation.helpers.MetalCalculationHelper;
import com.brimenia.coinflation.helpers.NetworkHelper;
import com.brimenia.coinflation.helpers.StringFormatHelper;
import com.brimenia.coinflation.models.MetalPrice;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Action set on self-targeted broadcasts; onReceive matches it to refresh all instances.
     */
    private static final String SYNC_CLICKED = "syncButtonClicked";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        GoogleAnalyticsHelper.SetScreenTracker(context, "Remove Home Screen Widget");
    }

    @Override
    public void onDisabled(Context context) {
        Intent alarmIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // Uses the same target, request code 0 and flags as enableAlarm, so it matches the
        // scheduled alarm's PendingIntent and cancel removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        Log.d("WidgetProvider", "onEnabled");
        super.onEnabled(context);
        enableAlarm(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WidgetProvider", "onReceive");
        // Calling super first lets the base class still dispatch the standard widget broadcasts;
        // only the custom sync action is handled below.
        super.onReceive(context, intent);
        if (SYNC_CLICKED.equals(intent.getAction())) {
            Log.d("WidgetProvider", "onReceive - SYNC_CLICKED");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The sync intent carries no widget id, so every instance of this provider is
            // refreshed, not only the tapped one.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));

            updateWidgetMetalPrices(context, appWidgetManager, appWidgetIds);
            GoogleAnalyticsHelper.registerSyncButtonPress(context, true);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("WidgetProvider", "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateWidgetMetalPrices(context, appWidgetManager, appWidgetIds);
    }


    public void updateWidgetMetalPrices(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no connection nothing is fetched, not even offline values; instances keep their
        // current views and only a toast is shown.
        if (NetworkHelper.getConnectivityStatus(context) == NetworkHelper.TYPE_NOT_CONNECTED) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
        } else {
            ShowWidgetLoadingIndicator(appWidgetManager, context, appWidgetIds);
            GetMetalPrices getMetalPrices = new GetMetalPrices(context, appWidgetManager, appWidgetIds);
            getMetalPrices.execute();
        }
    }

    /**
     * All actions share request code 0 and this component; PendingIntents that differ only in
     * action stay distinct because the action takes part in intent matching.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }


    public static void enableAlarm(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SyncProfile", Context.MODE_PRIVATE);
        // The interval is in seconds, and -1 or any non-positive value means no alarm. For
        // example, 900 makes the first broadcast fire 900000 ms from now and repeat every 900000
        // ms.
        int interval = sp.getInt("interval", -1);

        if (interval > 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000, interval * 1000, pendingIntent);
        }
    }

    private void ShowWidgetLoadingIndicator(AppWidgetManager appWidgetManager, Context context, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            // updateAppWidget replaces the whole view set, so while loading, price texts and click
            // targets fall back to the layout defaults until onPostExecute sets them again.
            RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // The sync image is hidden so it does not show alongside the spinner while a fetch is
            // running.
            v.setViewVisibility(R.id.WidgetSyncImage, View.GONE);

            // The caller has already checked connectivity, so on that path the spinner is normally
            // made visible.
            if (NetworkHelper.getConnectivityStatus(context) != NetworkHelper.TYPE_NOT_CONNECTED) {
                v.setViewVisibility(R.id.WidgetLoadingIndicator, View.VISIBLE);
            } else {
                v.setViewVisibility(R.id.WidgetLoadingIndicator, View.GONE);
            }

            appWidgetManager.updateAppWidget(appWidgetIds[i], v);
        }
    }


    /**
     * An inner class, so it can use the provider's getPendingSelfIntent. It keeps the context,
     * manager and ids from construction; mAppWidgetCount is the ids' length.
     */
    protected class GetMetalPrices extends AsyncTask<String, String, MetalPriceDetail> {
        private Context mContext;
        private AppWidgetManager mAppWidgetManager;
        private int[] mAppWidgetIds;
        private int mAppWidgetCount;

        public GetMetalPrices(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            this.mContext = context;
            this.mAppWidgetManager = appWidgetManager;
            this.mAppWidgetIds = appWidgetIds;
            this.mAppWidgetCount = appWidgetIds.length;
        }

        @Override
        protected MetalPriceDetail doInBackground(String... strings) {
            // mpd stays null when there is no connection or when the online fetch throws; both
            // attempts swallow their exceptions.
            MetalPriceDetail mpd = null;
            try {
                ContentProvider cp;
                if (NetworkHelper.getConnectivityStatus(mContext) != NetworkHelper.TYPE_NOT_CONNECTED) {
                    cp = new ContentProvider(mContext, false);
                    mpd = cp.getMetalPriceDetail();
                }
            } catch (Exception e) {
            }

            // The stored values are used when there is no connection, when the online fetch fails,
            // or when it returns null, for example if the link drops between the two connectivity
            // checks.
            if (mpd == null) {
                try {
                    //-- try to get the offline values
                    ContentProvider cp = new ContentProvider(mContext, true);
                    mpd = cp.getOfflineMetalPrices();
                } catch (Exception ex) {
                }
            }

            return mpd;
        }

        @Override
        protected void onPostExecute(MetalPriceDetail result) {
            // result is null only when both the online and the offline sources gave nothing.
            if (result != null) {
                MetalCalculationHelper metalCalcHelper = new MetalCalculationHelper(result);
                MetalPrice silverPrice = metalCalcHelper.getPriceValuesByMetal(MetalType.Silver);
                MetalPrice goldPrice = metalCalcHelper.getPriceValuesByMetal(MetalType.Gold);

                // Only a Direction of "down", trimmed and case-insensitive, counts as down; any
                // other value is shown as a rise, in green with a "+".
                boolean silverIsDown = silverPrice.Direction.trim().equalsIgnoreCase("down");
                boolean goldIsDown = goldPrice.Direction.trim().equalsIgnoreCase("down");

                Intent widgetIntent = new Intent(mContext, MainActivity.class);
                // One activity PendingIntent is shared by all instances and all the views listed
                // in setMainActivityViewTargets.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, widgetIntent, PendingIntent.FLAG_IMMUTABLE);

                //-- loop and update each widget instance
                for (int i = 0; i < this.mAppWidgetCount; i++) {
                    RemoteViews v = new RemoteViews(this.mContext.getPackageName(), R.layout.widget_layout);

                    showSyncButton(v);
                    // Tapping the prices container also triggers a sync, just as the sync image
                    // does.
                    v.setOnClickPendingIntent(R.id.WidgetPricesContainer, getPendingSelfIntent(mContext, WidgetProvider.SYNC_CLICKED));
                    setMainActivityViewTargets(v, pendingIntent);

                    //-- set widget data
                    setMetalPriceData(v, silverIsDown, silverPrice, MetalType.Silver);
                    setMetalPriceData(v, goldIsDown, goldPrice, MetalType.Gold);
                    // UpdatedDate is appended as-is after the localized label.
                    v.setTextViewText(R.id.WidgetUpdatedDate, mContext.getString(R.string.metal_price_update_date_label) + " " + result.UpdatedDate);
                    v.setViewVisibility(R.id.WidgetPricesContainer, View.VISIBLE);

                    // This is a full replacement, so every visible element must be set on v before
                    // this call.
                    this.mAppWidgetManager.updateAppWidget(this.mAppWidgetIds[i], v);
                }
            } else {
                // No prices: the spinner gives way to the sync button again, so the user can retry.
                for (int i = 0; i < this.mAppWidgetCount; i++) {
                    RemoteViews v = new RemoteViews(this.mContext.getPackageName(), R.layout.widget_layout);
                    showSyncButton(v);
                    this.mAppWidgetManager.updateAppWidget(this.mAppWidgetIds[i], v);
                }
            }
        }

        /**
         * Brings back the sync button, which refreshes every instance, in place of the spinner.
         */
        private void showSyncButton(RemoteViews remoteViews) {
            remoteViews.setOnClickPendingIntent(R.id.WidgetSyncImage, getPendingSelfIntent(mContext, WidgetProvider.SYNC_CLICKED));
            remoteViews.setViewVisibility(R.id.WidgetSyncImage, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.WidgetLoadingIndicator, View.GONE);
        }

        private void setMetalPriceData(RemoteViews remoteViews, boolean isDown, MetalPrice metalPrice, MetalType metalType) {
            // get the corresponding view ids
            int metalValueViewId;
            // Any metal other than Silver is written to the gold views.
            if (metalType == MetalType.Silver) {
                metalValueViewId = R.id.WidgetSilverValue;
            } else {
                metalValueViewId = R.id.WidgetGoldValue;
            }

            int metalChangeViewId;
            if (metalType == MetalType.Silver) {
                metalChangeViewId = R.id.WidgetSilverChange;
            } else {
                metalChangeViewId = R.id.WidgetGoldChange;
            }

            // set values
            remoteViews.setTextViewText(metalValueViewId, StringFormatHelper.getMetalPriceByOunceFormat(metalPrice.Price));
            // When the price is down no sign is added, so any minus comes only from the formatted
            // Move value.
            remoteViews.setTextViewText(metalChangeViewId, (isDown ? "" : "+") + StringFormatHelper.getDecimalFormat(metalPrice.Move));
            if (isDown) {
                remoteViews.setTextColor(metalChangeViewId, Color.RED);
            } else {
                // A rise is shown in dark green, #009900, and a fall in red.
                remoteViews.setTextColor(metalChangeViewId, Color.parseColor("#009900"));
            }
        }

        private void setMainActivityViewTargets(RemoteViews remoteViews, PendingIntent pendingIntent) {
            // These views open MainActivity; the sync image and the prices container are left out
            // because setting them here would overwrite the sync PendingIntent they were given.
            int[] ids = new int[]{
                    R.id.WidgetSilverTitle,
                    R.id.WidgetSilverValue,
                    R.id.WidgetSilverChange,
                    R.id.WidgetGoldTitle,
                    R.id.WidgetGoldValue,
                    R.id.WidgetGoldChange,
                    R.id.WidgetUpdatedDate,
                    R.id.WidgetLogoImage,
                    R.id.WidgetTitle
            };

            for (int id : ids) {
                remoteViews.setOnClickPendingIntent(id, pendingIntent);
            }
        }
    }
}
