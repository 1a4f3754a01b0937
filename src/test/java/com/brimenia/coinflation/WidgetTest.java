/*
 * Tests the home screen widget driven by WidgetProvider: prices drawn into every placed instance,
 * and refreshes from the sync button or the periodic alarm. It also covers the no-network and
 * failed-sync paths and the alarm scheduled and cancelled from the interval in the SyncProfile
 * preferences. The configuration screen that picks that interval and the pin prompt MainActivity
 * shows are tested as well. Widget contents are read back through ShadowAppWidgetManager, which
 * turns each widget's RemoteViews into real views. Tests blank a price and poll until the
 * background sync writes it again.
 */
package com.brimenia.coinflation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brimenia.coinflation.providers.WidgetProvider;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Set again before each test from the application, with widgets and alarms as shadows of its
     * services.
     */
    private Context context;
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startStubServer();
    }

    @Before
    public void setUp() {
        context = TestSupport.app();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reads the widget's current views, so each call sees the latest RemoteViews applied to that
     * id.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Polls each widget in turn until its silver line shows the stub feed's price, failing after
     * TestSupport.waitFor's timeout.
     */
    private void waitForPrices(int... widgetIds) throws InterruptedException {
        for (int id : widgetIds)
            TestSupport.waitFor(() -> text(id, R.id.WidgetSilverValue).equals("$30.85/oz"));
    }

    /** Blanks the silver price of every widget, so that a refresh shows. */
    private void blank(int[] widgetIds) {
        // A fresh RemoteViews of the full layout with only the silver text set replaces what each
        // widget shows.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setTextViewText(R.id.WidgetSilverValue, "");
        AppWidgetManager.getInstance(context).updateAppWidget(widgetIds, views);
    }

    private void setInterval(int seconds) {
        // commit() writes synchronously, so the provider reads the new value at once; it is in
        // seconds and becomes milliseconds for the alarm, 1800 to 1800000.
        context.getSharedPreferences("SyncProfile", Context.MODE_PRIVATE).edit().putInt("interval", seconds).commit();
    }

    @Test
    public void updateDrawsEveryInstanceAndSyncTapRefreshesThemAll() throws Exception {
        // Creating two widgets through the shadow runs their update, after which both are polled
        // for prices.
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 2);
        waitForPrices(ids);

        TextView silverChange = widgets.getViewFor(ids[1]).findViewById(R.id.WidgetSilverChange);
        TextView goldChange = widgets.getViewFor(ids[1]).findViewById(R.id.WidgetGoldChange);
        assertEquals("+0.75", silverChange.getText().toString());
        // The widget colors an upward change #009900 and a downward change plain red.
        assertEquals(Color.parseColor("#009900"), silverChange.getCurrentTextColor());
        assertEquals("$2,641.20/oz", text(ids[1], R.id.WidgetGoldValue));
        assertEquals("-9.20", goldChange.getText().toString());
        assertEquals(Color.RED, goldChange.getCurrentTextColor());
        assertEquals("Updated: 12/16/26 4:00 PM EDT", text(ids[1], R.id.WidgetUpdatedDate));

        blank(ids);
        // A sync tap on the first widget alone must refresh both, because both are polled
        // afterwards.
        widgets.getViewFor(ids[0]).findViewById(R.id.WidgetSyncImage).performClick();
        shadowOf(context.getMainLooper()).idle();
        waitForPrices(ids);

        // Tapping the gold title opens the home screen.
        widgets.getViewFor(ids[0]).findViewById(R.id.WidgetGoldTitle).performClick();
        Intent opened = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void syncWithoutNetworkShowsToastAndKeepsContent() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        waitForPrices(id);
        // With no network, the tap shows a toast and leaves the drawn prices as they were.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        widgets.getViewFor(id).findViewById(R.id.WidgetSyncImage).performClick();
        shadowOf(context.getMainLooper()).idle();

        assertEquals(context.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("$30.85/oz", text(id, R.id.WidgetSilverValue));
    }

    @Test
    public void failedSyncBringsBackTheSyncButton() throws Exception {
        // No feed and no cached copy: the task gives no prices.
        new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_storage_parent_directory)
                + "/" + context.getString(R.string.metalsync_json_file_name)).delete();
        // With both the feed and the cached file gone, the sync that createWidget starts fails,
        // and the widget must swap its loading indicator back for the sync button.
        TestSupport.stopStubServer();
        int id;
        try {
            id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
            TestSupport.waitFor(() -> widgets.getViewFor(id).findViewById(R.id.WidgetSyncImage).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.WidgetLoadingIndicator).getVisibility());
        } finally {
            TestSupport.startStubServer();
        }

        // With the server back, the restored button starts a sync that now draws the prices.
        widgets.getViewFor(id).findViewById(R.id.WidgetSyncImage).performClick();
        shadowOf(context.getMainLooper()).idle();
        waitForPrices(id);
    }

    @Test
    public void enablingSchedulesTheAlarmAtTheIntervalAndDisablingCancelsIt() throws Exception {
        widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        assertTrue("no interval chosen: no alarm", alarms.getScheduledAlarms().isEmpty());

        setInterval(1800);
        // The provider is called directly with the enabled and disabled actions, which the system
        // sends when the first widget is added and the last one removed.
        WidgetProvider provider = new WidgetProvider();
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is an RTC wake-up repeating every 1800 s, that is, 1800000 ms.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1800000, alarm.getIntervalMs());

        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void configurationStoresTheChosenIntervalAndSchedulesTheAlarm() {
        Intent intent = new Intent(context, WidgetConfigurationActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // Widget id 7 arrives in the launch Intent's extra, and the activity shows a list dialog
        // with one item per sync label.
        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup().get();

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        String[] labels = context.getResources().getStringArray(R.array.sync_label_array);
        assertEquals(labels.length, dialog.getItems().length);
        // Item 2 stands for 3600 s, stored under interval and scheduled as a 3600000 ms alarm.
        dialog.clickOnItem(2);

        assertEquals(3600, context.getSharedPreferences("SyncProfile", Context.MODE_PRIVATE).getInt("interval", -1));
        assertEquals(3600000, alarms.peekNextScheduledAlarm().getIntervalMs());
        // The result returns the widget id with RESULT_OK, which the widget host needs before it
        // keeps the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configurationWithoutWidgetIdFinishesCancelled() {
        // Without the widget id extra, the activity finishes cancelled before showing any dialog.
        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void alarmRefreshesEveryPlacedWidget() throws Exception {
        // The interval is stored before the widgets exist, so enabling them schedules the 900 s
        // alarm fired below.
        setInterval(900);
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 2);
        waitForPrices(ids);
        blank(ids);

        // Firing the alarm delivers its PendingIntent at once, and that must refresh both widgets.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(context.getMainLooper()).idle();

        waitForPrices(ids);
        // The latest wake lock the app took is already released by the time the prices are drawn.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pinPromptShowsOnceOnTheSecondLaunch() throws Exception {
        // Pinning is reported as supported, so MainActivity may ask to pin a widget.
        widgets.setRequestPinAppWidgetSupported(true);
        ComponentName provider = new ComponentName(context, WidgetProvider.class);

        // The first launch pins nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, AppWidgetManager.getInstance(context).getAppWidgetIds(provider).length);

        // The second launch pins one widget and queues the configuration screen with that widget's
        // id.
        Robolectric.buildActivity(MainActivity.class).setup();
        int[] pinned = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        assertEquals(1, pinned.length);
        Intent configuration = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(WidgetConfigurationActivity.class.getName(), configuration.getComponent().getClassName());
        assertEquals(pinned[0], configuration.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // A third launch pins nothing more, so the prompt does not repeat across separate activity
        // instances.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, AppWidgetManager.getInstance(context).getAppWidgetIds(provider).length);
    }
}
