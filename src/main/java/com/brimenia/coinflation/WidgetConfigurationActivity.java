/*
 * Drives the setup dialog that opens when a home-screen widget is placed. It reads the widget id
 * from the launching intent and closes at once if there is none. Otherwise it shows a list of
 * sync-interval labels. Picking one saves the matching number, returns RESULT_OK with the widget
 * id, enables the widget alarm and closes. Every other way out keeps the RESULT_CANCELED set in
 * onCreate.
 */
package com.brimenia.coinflation;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brimenia.coinflation.helpers.GoogleAnalyticsHelper;
import com.brimenia.coinflation.providers.WidgetProvider;

/**
 * Activity for when widget is created and config dialog is opened
 */
public class WidgetConfigurationActivity extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching extras carry an id, and the click handler
     * sends this same value back in its result.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called before any content is set, because a window feature can only be requested before
        // content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set before any early return, so the bail-out, the back key and onBackPressed all end
        // with a canceled placement; only an item click replaces it.
        setResult(RESULT_CANCELED);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        AlertDialog.Builder dialog;

        // Build.VERSION.SDK is the API level as a string; below Honeycomb (API 11) the builder
        // constructor that takes a theme is not available.
        if( Integer.parseInt( android.os.Build.VERSION.SDK ) < android.os.Build.VERSION_CODES.HONEYCOMB)
            dialog = new AlertDialog.Builder(this);
        else
            dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        dialog.setTitle("Widget Sync Interval");

        // The listener gets the zero-based position of the tapped label in sync_label_array.
        dialog.setItems(R.array.sync_label_array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                Context context = WidgetConfigurationActivity.this;
                SharedPreferences prefs = context.getSharedPreferences("SyncProfile", MODE_PRIVATE);

                // sync_value_array is read by the same index as the labels, so the two arrays must
                // stay the same length and order; tapping the second label stores
                // Integer.parseInt(values[1]), and a value that is not an integer throws here.
                String[] values = getResources().getStringArray(R.array.sync_value_array);
                prefs.edit().putInt("interval", Integer.parseInt(values[selected])).apply();

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // The extra echoes mWidgetId back, which tells the widget host that the placement
                // succeeded.
                setResult(RESULT_OK, resultValue);

                // Runs after the interval is written, so the alarm setup follows the preference
                // edit.
                WidgetProvider.enableAlarm(context);

                GoogleAnalyticsHelper.SetScreenTracker(context, "Create Home Screen Widget");
                WidgetConfigurationActivity.this.finish();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every key makes the dialog consume all key events; only the
                // back key closes the activity, leaving the canceled result in place.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    WidgetConfigurationActivity.this.finish();
                }
                return true;
            }
        } );

        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
