package com.brimenia.coinflation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startStubServer();
    }

    @Test
    public void startsWithActionBarMenuAndPrices() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

        assertNotNull(activity.getSupportActionBar());
        TestSupport.waitFor(() -> app.getMetalPriceDetail() != null);
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertEquals(R.id.menu_load, actionBar.getMenu().getItem(1).getItemId());

        TextView silver = activity.findViewById(R.id.SilverPrice);
        TextView silverChange = activity.findViewById(R.id.SilverPriceChange);
        TextView goldChange = activity.findViewById(R.id.GoldPriceChange);
        assertEquals("$30.85/oz", silver.getText().toString());
        assertEquals("+0.75", silverChange.getText().toString());
        assertEquals(activity.getColor(R.color.priceUp), silverChange.getCurrentTextColor());
        assertEquals("-9.20", goldChange.getText().toString());
        assertEquals(activity.getColor(R.color.priceDown), goldChange.getCurrentTextColor());
        assertEquals("Updated: 12/16/26 4:00 PM EDT",
                ((TextView) activity.findViewById(R.id.UpdatedDate)).getText().toString());
        assertTrue(app.getMetalPriceDetail().Categories.size() == 4);
    }
}
