/*
 * Checks the listings fragment on the silver coin result screen, its offline notice, and how
 * EbayListArrayAdapter lays out each row. Listings arrive from the stub server on a background
 * task, so tests poll with TestSupport.waitFor until the fragment has an adapter. Rows are built
 * straight from the adapter and inspected through their views and RelativeLayout rules. Tapping a
 * row must queue a VIEW intent for the item's address.
 */
package com.brimenia.coinflation;

import static com.brimenia.coinflation.CalculatorsTest.calculate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.EbayResult;
import com.brimenia.coinflation.providers.ContentProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startStubServer();
    }

    /**
     * Goes home, opens the silver calculator, picks the Roosevelt Dime and calculates at the
     * default quantity of 1, then starts the result screen.
     */
    private static SilverCoinResultActivity rooseveltDimeResult() throws Exception {
        SilverCoinActivity calculator = CalculatorsTest.open("Silver", SilverCoinActivity.class);
        CalculatorsTest.tapCoin(calculator, 3);
        calculate(calculator);
        return TestSupport.startNext(SilverCoinResultActivity.class);
    }

    @Test
    public void resultScreenListsItemsForTheCoinAndOpensThem() throws Exception {
        SilverCoinResultActivity result = rooseveltDimeResult();
        ListFragment listings = (ListFragment) result.getFragmentManager().findFragmentById(R.id.EbayListingsFragment);
        // The fragment gets its adapter only when the listing fetch finishes, so reading it
        // earlier gives null.
        TestSupport.waitFor(() -> listings.getListAdapter() != null);

        ListView list = listings.getListView();
        ListAdapter adapter = listings.getListAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("1964 Roosevelt Silver Dime BU", text(row, R.id.EbayItemDescription));
        assertEquals("Buy It Now:", text(row, R.id.EbayItemBuyItNowTitle));
        assertEquals("$3.10", text(row, R.id.EbayItemBuyItNowValue));
        // This item has a buy-it-now price and no bid, so the bid value is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.EbayItemCurrentBidValue).getVisibility());
        // Time left moves with the clock, so only its days, hours and minutes shape is checked.
        assertTrue(text(row, R.id.EbayItemTimeLeftValue).matches("\\d+d \\d+h \\d+m"));
        // The row adds exactly one child view to its picture placeholder.
        assertEquals(1, ((RelativeLayout) row.findViewById(R.id.EbayItemImagePlaceholder)).getChildCount());

        list.performItemClick(row, 0, 0);
        Intent browser = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent carries the item's address as served by the stub feed.
        assertEquals("http://127.0.0.1:8931/item/1008", browser.getDataString());
    }

    @Test
    public void offlineResultScreenHidesListingsAndShowsNotice() throws Exception {
        SilverCoinActivity calculator = CalculatorsTest.open("Silver", SilverCoinActivity.class);
        ConnectivityManager cm = (ConnectivityManager) calculator.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before calculating makes the result screen show the notice
        // and hide the listings fragment.
        shadowOf(cm).setActiveNetworkInfo(null);
        calculate(calculator);
        SilverCoinResultActivity result = TestSupport.startNext(SilverCoinResultActivity.class);

        assertEquals(View.VISIBLE, result.findViewById(R.id.EbayNoNetwork).getVisibility());
        assertTrue(result.getFragmentManager().findFragmentById(R.id.EbayListingsFragment).isHidden());
    }

    @Test
    public void listingRowsShowBidBuyItNowOrBothInOrder() throws Exception {
        TestSupport.startWithPrices();
        Context context = TestSupport.app();
        // ContentProvider is the app's own class, not Android's; it is called on the test thread
        // with an already URL-encoded search and the prices stored by startWithPrices.
        EbayResult found = new ContentProvider(context, TestSupport.app().getMetalPriceDetail())
                .getEbayItems("PCGS%20eagle", CategoryType.Silver);
        assertEquals("http://127.0.0.1:8931/pictures/impression.png", found.ImpressionURL);
        // 1001: buy it now only, 1002: current bid only, 1003: both
        EbayListArrayAdapter adapter = new EbayListArrayAdapter(context, 0, found.EbayItems);
        RelativeLayout buyOnly = (RelativeLayout) adapter.getView(0, null, null);
        RelativeLayout bidOnly = (RelativeLayout) adapter.getView(1, null, null);
        RelativeLayout both = (RelativeLayout) adapter.getView(2, null, null);

        // Price lines stack with RelativeLayout BELOW rules, current bid under the details and
        // buy-it-now under the bid, and time left goes under the lowest line shown; a hidden line
        // is skipped in that chain.
        assertEquals(View.GONE, bidOnly.findViewById(R.id.EbayItemBuyItNowTitle).getVisibility());
        assertEquals("$41.50", text(bidOnly, R.id.EbayItemCurrentBidValue));
        assertEquals(R.id.EbayItemCurrentBidTitle, below(bidOnly, R.id.EbayItemTimeLeftTitle));

        assertEquals(View.GONE, buyOnly.findViewById(R.id.EbayItemCurrentBidTitle).getVisibility());
        assertEquals(R.id.EbayItemDetailsWrapper, below(buyOnly, R.id.EbayItemBuyItNowTitle));
        assertEquals(R.id.EbayItemBuyItNowTitle, below(buyOnly, R.id.EbayItemTimeLeftTitle));

        assertEquals("$35.00", text(both, R.id.EbayItemCurrentBidValue));
        assertEquals("$39.99", text(both, R.id.EbayItemBuyItNowValue));
        assertEquals(R.id.EbayItemCurrentBidTitle, below(both, R.id.EbayItemBuyItNowTitle));
        assertEquals(R.id.EbayItemBuyItNowTitle, below(both, R.id.EbayItemTimeLeftTitle));
    }

    /**
     * Returns the id that the view's BELOW rule names, or 0 when the view has no such rule.
     */
    private static int below(View row, int id) {
        return ((RelativeLayout.LayoutParams) row.findViewById(id).getLayoutParams()).getRule(RelativeLayout.BELOW);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
