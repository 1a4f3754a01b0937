/*
 * Refreshes every home-screen widget of WidgetProvider when a broadcast arrives, by looking up all
 * their widget ids and passing them to updateWidgetMetalPrices. A partial wake lock keeps the CPU
 * awake for the update and is released afterwards.
 */
package com.brimenia.coinflation;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brimenia.coinflation.providers.WidgetProvider;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"YOUR TAG");
	wakeLock.acquire();
	AppWidgetManager manager =AppWidgetManager.getInstance(context);
	WidgetProvider myWidget =new WidgetProvider();
	int[] ids =manager.getAppWidgetIds(new ComponentName(context,WidgetProvider.class));
	myWidget.updateWidgetMetalPrices(context,manager,ids);
	wakeLock.release();
	}
}
