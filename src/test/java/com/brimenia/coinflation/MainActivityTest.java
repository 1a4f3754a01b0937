/*
 * Covers the home screen: the action bar and its sync menu, the silver and gold prices with
 * colored changes, and syncing again with or without a network or feed. It also covers the ad
 * carousel, recycled carousel cards and their pictures, and the category buttons that open the
 * calculators. Each test starts the activity under Robolectric and polls the main looper until the
 * background sync or picture loads finish. Results are read from the views and from
 * BaseApplication's stored price detail, which tests clear so that a new sync can be detected.
 */
package com.brimenia.coinflation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brimenia.coinflation.helpers.EbayAdsResult;
import com.brimenia.coinflation.helpers.EbayItem;
import com.brimenia.coinflation.helpers.EbayItemPrice;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startStubServer();
    }

    @Test
    public void startsWithActionBarMenuAndPrices() throws Exception {
        MainActivity activity = TestSupport.startWithPrices();

        assertNotNull(activity.getSupportActionBar());
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // Index 1 of the toolbar menu must be the sync item, so one item comes before it.
        assertEquals(R.id.menu_load, actionBar.getMenu().getItem(1).getItemId());

        TextView silverChange = activity.findViewById(R.id.SilverPriceChange);
        TextView goldChange = activity.findViewById(R.id.GoldPriceChange);
        assertEquals("$30.85/oz", text(activity, R.id.SilverPrice));
        assertEquals("+0.75", silverChange.getText().toString());
        // A positive change uses the priceUp color and a negative one priceDown.
        assertEquals(activity.getColor(R.color.priceUp), silverChange.getCurrentTextColor());
        assertEquals("$2,641.20/oz", text(activity, R.id.GoldPrice));
        assertEquals("-9.20", goldChange.getText().toString());
        assertEquals(activity.getColor(R.color.priceDown), goldChange.getCurrentTextColor());
        assertEquals("Updated: 12/16/26 4:00 PM EDT", text(activity, R.id.UpdatedDate));
        // The detail stored for the calculators holds four categories from the feed.
        assertEquals(4, TestSupport.app().getMetalPriceDetail().Categories.size());
    }

    @Test
    public void syncMenuSyncsAgainAndFallsBackToTheCachedCopy() throws Exception {
        MainActivity activity = TestSupport.startWithPrices();

        // Clearing the stored detail first means the wait below passes only once the menu's sync
        // stores a new one.
        TestSupport.app().setMetalPriceDetail(null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_load));
        TestSupport.waitFor(() -> TestSupport.app().getMetalPriceDetail() != null);

        // The feed is down: the copy that the last good sync saved is shown.
        TestSupport.stopStubServer();
        try {
            TestSupport.app().setMetalPriceDetail(null);
            ((TextView) activity.findViewById(R.id.SilverPrice)).setText("");
            shadowOf(activity).clickMenuItem(R.id.menu_load);
            TestSupport.waitFor(() -> TestSupport.app().getMetalPriceDetail() != null);
            assertEquals("$30.85/oz", text(activity, R.id.SilverPrice));
        } finally {
            // Restarted even when the test fails, so later tests in the class still reach the
            // feed.
            TestSupport.startStubServer();
        }
    }

    @Test
    public void syncWithoutNetworkShowsToast() throws Exception {
        MainActivity activity = TestSupport.startWithPrices();
        TestSupport.app().setMetalPriceDetail(null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The toast is checked without any wait, so it appears on the click itself, and the detail
        // stays null because no sync stores one.
        shadowOf(cm).setActiveNetworkInfo(null);

        shadowOf(activity).clickMenuItem(R.id.menu_load);

        assertEquals(activity.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.app().getMetalPriceDetail());
    }

    @Test
    public void carouselShowsSilverThenGoldAdsWithoutFlaggedOnesAndOpensThem() throws Exception {
        MainActivity activity = TestSupport.startWithPrices();
        RecyclerView carousel = activity.findViewById(R.id.adsCarousel);
        // The wait ends only when the adapter holds exactly four ads: silver ones first, then
        // gold, as the titles below show.
        TestSupport.waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() == 4);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.carouselContainer).getVisibility());
        // An explicit measure and layout make the RecyclerView bind holders for the four
        // positions, so findViewHolderForAdapterPosition finds them instead of returning null.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 2000, 1000);
        String[] expected = {"2024 American Silver Eagle 1 oz PCGS MS70 Buy It Now: $52.00",
                "2021 Type 2 American Silver Eagle PCGS MS69 First Strike Current bid: $41.50",
                "2023 American Gold Eagle 1 oz PCGS MS70 Buy It Now: $2795.00",
                "2022 American Gold Eagle 1/2 oz PCGS MS69 Current bid: $1395.00"};
        for (int i = 0; i < expected.length; i++) {
            ViewGroup card = (ViewGroup) carousel.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], ((TextView) card.findViewById(R.id.title)).getText() + " "
                    + ((TextView) card.findViewById(R.id.price)).getText());
        }

        // Position 2 is the first gold ad, and its click queues a VIEW intent for that item's
        // address.
        carousel.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent browser = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8931/item/1004", browser.getDataString());
    }

    @Test
    public void recycledCarouselCardShowsOnlyItsOwnItemsPicture() throws Exception {
        MainActivity activity = TestSupport.startWithPrices();
        // The third address is under a different path from the others, and the last check expects
        // it to fail to load.
        String[] pictures = {"http://127.0.0.1:8931/pictures/2001.png", "http://127.0.0.1:8931/pictures/2002.png",
                "http://127.0.0.1:8931/none/2003.png", "http://127.0.0.1:8931/pictures/2004.png"};
        List<EbayItem> items = new ArrayList<>();
        for (String picture : pictures)
            items.add(new EbayItem(picture, "", "", picture, "", false, new EbayItemPrice(), null));
        AdCarouselAdapter adapter = new AdCarouselAdapter(new EbayAdsResult(items, null, null, null, null, null), activity);
        FrameLayout parent = new FrameLayout(activity);
        // Three holders are made by hand, attached to no RecyclerView, so the order of binds can
        // be set exactly.
        AdCarouselAdapter.AdCarouselViewHolder card = adapter.onCreateViewHolder(parent, 0);
        AdCarouselAdapter.AdCarouselViewHolder second = adapter.onCreateViewHolder(parent, 0);
        AdCarouselAdapter.AdCarouselViewHolder third = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        TestSupport.waitFor(() -> second.ebayImage.getDrawable() != null);

        // The card is bound again before its first picture arrives; that late picture is dropped.
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        // Binding a third holder and waiting for its picture gives the dropped load for item 0
        // time to finish before the check.
        adapter.onBindViewHolder(third, 3);
        TestSupport.waitFor(() -> third.ebayImage.getDrawable() != null);
        // The extra sleep and idle let any late callback for item 0 post and run, so the check
        // sees the final picture.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The same bitmap instance on both cards shows that card ended with item 1's picture and
        // that item 0's late result did not replace it.
        assertSame(((BitmapDrawable) second.ebayImage.getDrawable()).getBitmap(),
                ((BitmapDrawable) card.ebayImage.getDrawable()).getBitmap());

        // A picture that fails to load leaves no earlier item's picture on the card.
        adapter.onBindViewHolder(card, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card.ebayImage.getDrawable());
    }

    @Test
    public void categoryButtonsWaitForPricesThenOpenEachCalculator() throws Exception {
        // The activity is created, started and resumed but not yet visible, and the button is
        // clicked before any sync can store prices.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        View silverButton = activity.findViewById(android.R.id.content).findViewWithTag("Silver");
        silverButton.performClick();
        // Without prices the button only shows the loading toast and queues no activity.
        assertEquals(activity.getString(R.string.main_activity_metal_price_loading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());

        // Making the window visible finishes what setup() would run; after that the wait for
        // stored prices can pass.
        controller.visible();
        TestSupport.waitFor(() -> TestSupport.app().getMetalPriceDetail() != null);
        Class<?>[] screens = {SilverCoinActivity.class, BaseMetalActivity.class, SilverScrapActivity.class, GoldScrapActivity.class};
        String[] tags = {"Silver", "BaseMetal", "SilverScrap", "GoldScrap"};
        // Tags and classes are paired by index, and each click must queue exactly the listed
        // calculator.
        for (int i = 0; i < tags.length; i++) {
            activity.findViewById(android.R.id.content).findViewWithTag(tags[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Shared with the other test classes through static import; it throws if the id is missing or
     * not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
