/*
 * Runs the app's main screen. onCreate loads the logo, requests silver listings for a two-row
 * carousel, and counts launches in shared preferences to decide when to offer pinning the
 * home-screen widget. Building the options menu stores the second menu item and starts
 * GetMetalPrices. That task tries an online-flagged provider and then an offline one in the
 * background, fills the silver and gold views on the UI thread, and stores the result in
 * BaseApplication. Category taps are refused until that stored detail exists. The gold listing
 * fetch starts only from the silver callback, after the adapter it appends to has been created.
 */
package com.brimenia.coinflation;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimenia.coinflation.helpers.FetchEbayAds;
import com.brimenia.coinflation.helpers.GoogleAnalyticsHelper;
import com.brimenia.coinflation.helpers.MetalCalculationHelper;
import com.brimenia.coinflation.helpers.NetworkHelper;
import com.brimenia.coinflation.helpers.StringFormatHelper;
import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.MetalPrice;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.providers.ContentProvider;
import com.brimenia.coinflation.providers.WidgetProvider;

public class MainActivity extends BaseActivity {
    private static int STORAGE_PERMISSION_REQUEST_CODE = 1;

    /**
     * Menu item that hosts the sync spinner. It is set to the menu's second item in
     * onCreateOptionsMenu and replaced by the tapped item in onOptionsItemSelected.
     * triggerMetalSync and GetMetalPrices.onPostExecute both dereference it, so it must be set
     * before any sync starts.
     */
    private static MenuItem mMenuItem;
    private static ImageLoader mImageLoader;
    private static DisplayImageOptions mImageOptions;

    private RecyclerView adsCarousel;
    private RelativeLayout carouselContainer;
    private ImageView arrow;
    /**
     * Assigned only when the silver fetch returns items; fetchGoldAds skips appending while it is
     * still null.
     */
    private AdCarouselAdapter adapter;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Prepare image loader
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();

        adsCarousel = findViewById(R.id.adsCarousel);
        carouselContainer = findViewById(R.id.carouselContainer);
        arrow = findViewById(R.id.arrow);

        setCoinLogoImage();

        setupAds();

        // only prompt to add the widget once the app has been launched twice on devices that are 26 and above
        int[] widgetIds = AppWidgetManager.getInstance(this)
                .getAppWidgetIds(new ComponentName(this, WidgetProvider.class));

        // Trace of launchCount, which starts at 0. On the first launch the first test fails, and
        // the else branch raises the count to 1. On the second launch, on API 26+ with no widget
        // placed, the prompt is shown and the count is set to 3. On older APIs, or when a widget
        // already exists, the count becomes 2 instead. From then on neither branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("launchCount", 0) == 1 && widgetIds.length == 0) {
            showWidgetPrompt();
            // Jumping to 3 instead of incrementing puts the count past both tests, so later
            // launches neither prompt again nor keep counting.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("launchCount", 3).apply();
        } else if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("launchCount", 0) < 2) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            prefs.edit().putInt("launchCount", prefs.getInt("launchCount", 0) + 1).apply();
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void showWidgetPrompt() {
        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
        ComponentName componentName = new ComponentName(getApplicationContext(), WidgetProvider.class);

        // Pinning is requested only when the launcher supports it. If it does not, nothing is
        // shown, but the caller has still set the count to 3.
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {

            // The configuration screen opens only after the user accepts the pin, through the
            // success callback. It is mutable, so the launcher can add the new widget's id
            // (EXTRA_APPWIDGET_ID) that the configuration screen reads.
            Intent intent = new Intent(this, WidgetConfigurationActivity.class);
            // Open the widget configuration once the widget has been pinned
            PendingIntent successCallback = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);

            appWidgetManager.requestPinAppWidget(componentName, null, successCallback);
        }
    }

    private void setupAds() {
        // Already percent-encoded, because it is placed directly into the query string without
        // further encoding.
        String searchParam = "PCGS%20silver%20eagle";

        // Produces base?id=key&categoryid=category&keyword=PCGS%20silver%20eagle, with the base
        // URL, key and category taken from string resources by position.
        String fetchEbayAdsURL = String.format("%1$s?id=%2$s&categoryid=%3$s&keyword=%4$s",
                getString(R.string.ebay_ads_silver_scrap_json_url),
                getString(R.string.api_ebay_carousel_key),
                getString(R.string.ebay_ads_category_id),
                searchParam);

        new FetchEbayAds(this, result -> {
            // A null result, or one with no exact-match items, hides the whole carousel container.
            if (result != null && !result.getExactSearchResultItems().isEmpty()) {
                // remove any ads with adult or nude in the description
                for(int i = 0; i < result.exactSearchResultItems.size(); i++) {
                    if (result.exactSearchResultItems.get(i).description.toLowerCase().contains("nude") || result.exactSearchResultItems.get(i).description.toLowerCase().contains("adult")) {
                        result.exactSearchResultItems.remove(i);
                        i--;
                    }
                }

                carouselContainer.setVisibility(View.VISIBLE);

                // With horizontal orientation, the span count of 2 means two rows that scroll
                // sideways, not reversed.
                GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);

                adsCarousel.setLayoutManager(recyclerViewLayoutManager);

                adapter = new AdCarouselAdapter(result, this);

                adsCarousel.setAdapter(adapter);

                // load the gold ads as well
                fetchGoldAds();

                // Slide animation on the arrow view runs once the carousel is shown.
                Animation firstAnim = AnimationUtils.loadAnimation(this, R.anim.slide_anim);
                arrow.startAnimation(firstAnim);
            } else {
                carouselContainer.setVisibility(View.GONE);
            }
        }).execute(fetchEbayAdsURL);

    }

    private void fetchGoldAds() {
        String searchParam = "PCGS%20gold%20eagle";

        // Same query shape as the silver request, but with the gold base URL and keyword.
        String fetchEbayAdsURL = String.format("%1$s?id=%2$s&categoryid=%3$s&keyword=%4$s",
                getString(R.string.ebay_ads_gold_scrap_json_url),
                getString(R.string.api_ebay_carousel_key),
                getString(R.string.ebay_ads_category_id),
                searchParam);

        new FetchEbayAds(this, result -> {
            if (result != null && !result.getExactSearchResultItems().isEmpty() && adapter != null) {
                // remove any ads with adult or nude in the description
                for(int i = 0; i < result.exactSearchResultItems.size(); i++) {
                    if (result.exactSearchResultItems.get(i).description.toLowerCase().contains("nude") || result.exactSearchResultItems.get(i).description.toLowerCase().contains("adult")) {
                        result.exactSearchResultItems.remove(i);
                        i--;
                    }
                }

                // Appends the filtered gold items to the existing silver adapter rather than
                // replacing its data.
                adapter.addItems(result);
            }
        }).execute(fetchEbayAdsURL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Picks the sync item by position, so reordering items in the menu resource changes which
        // item gets the spinner.
        mMenuItem = menu.getItem(1);

        // The first sync starts here rather than in onCreate because it needs mMenuItem, which
        // exists only once the menu is built.
        triggerMetalSync();

        return true;
    }

    /**
     * Show sync spinner and refresh data (only if network exists)
     */
    private void triggerMetalSync()
    {
        // With no connection, only a toast is shown: no spinner and no fetch, so previously shown
        // prices stay.
        if(NetworkHelper.getConnectivityStatus(this) == NetworkHelper.TYPE_NOT_CONNECTED)
        {
            Toast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
        }
        else
        {
            // The spinner layout replaces the item's action view until onPostExecute collapses it
            // and clears the view.
            mMenuItem.setActionView(R.layout.sync_progress_spinner);
            mMenuItem.expandActionView();
            new GetMetalPrices().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.menu_load:

                // Rebinds the spinner host to the tapped item before starting the sync.
                mMenuItem = item;
                triggerMetalSync();

                GoogleAnalyticsHelper.registerSyncButtonPress(getApplicationContext(), false);
                break;

            case R.id.about_menu:

                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            default:
                // Unhandled items are reported as handled without delegating to the superclass.
                return true;
        }

        return true;
    }

    /**
     * Tap handler for the category views; it chooses the target screen from the tapped view's tag.
     */
    public void onClickCategory(View view) {
        String categoryType;

        // check for update metal prices
        if (((BaseApplication)getApplicationContext()).getMetalPriceDetail() == null) {
            Toast.makeText(this, getString(R.string.main_activity_metal_price_loading), Toast.LENGTH_SHORT).show();
            return;
        }

        // The tag is compared case-insensitively with the CategoryType names. Any tag that is not
        // Silver, BaseMetal or SilverScrap falls through to the gold scrap screen.
        categoryType = view.getTag().toString();
        Intent intent;

        if (categoryType.equalsIgnoreCase(CategoryType.Silver.toString())) {
            intent = new Intent(this, SilverCoinActivity.class);

            mFirebaseAnalytics.logEvent(
                    "click_silver_coin", new Bundle());
        } else if (categoryType.equalsIgnoreCase(CategoryType.BaseMetal.toString())) {
            intent = new Intent(this, BaseMetalActivity.class);

            mFirebaseAnalytics.logEvent(
                    "click_base_metal", new Bundle());
        } else if (categoryType.equalsIgnoreCase(CategoryType.SilverScrap.toString())) {
            intent = new Intent(this, SilverScrapActivity.class);

            mFirebaseAnalytics.logEvent(
                    "click_silver_scrap", new Bundle());
        } else {
            intent = new Intent(this, GoldScrapActivity.class);

            mFirebaseAnalytics.logEvent(
                    "click_gold_scrap", new Bundle());
        }

        startActivity(intent);
    }

    /**
     * Loads the coinflation logo image
     */
    private void setCoinLogoImage()
    {
        // set image logo
        ImageView coinflationLogo = findViewById(R.id.MainCoinflationLogo);

        // Prepare image loader
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();

        // load the logo image
        mImageLoader.displayImage(getString(R.string.asset_logo_file_path), coinflationLogo, mImageOptions);
    }

    /**
     * Async task that calls content provider and populates metal price
     * values on app main screen
     */
    protected class GetMetalPrices extends AsyncTask<String, String, MetalPriceDetail>
    {
        /**
         * Runs off the UI thread; execute is called with no arguments, so arg0 is not used.
         */
        @Override
        protected MetalPriceDetail doInBackground(String... arg0)
        {
            MetalPriceDetail priceData = null;

            // get metal prices
            try
            {
                // check online first
                ContentProvider cp = new ContentProvider(getApplicationContext(), false);
                // Any exception is swallowed so that a failure falls through to the offline
                // attempt, the same as a null return.
                priceData = cp.getMetalPriceDetail();
            }
            catch(Exception ex)
            {
                // continue
            }

            // if null try to get offline prices
            if(priceData == null)
            {
                try
                {
                    // Reached only when the first provider threw or returned null. It uses the
                    // other constructor flag and the offline price call.
                    ContentProvider cp = new ContentProvider(getApplicationContext(), true);
                    priceData = cp.getOfflineMetalPrices();
                }
                catch(Exception ex)
                {
                    // continue
                }
            }

            // Null only when both attempts failed or returned nothing.
            return priceData;
        }

        @Override
        protected void onPostExecute(MetalPriceDetail metalPriceDetail)
        {
            // On null, the price views keep their previous text, but the spinner below is still
            // cleared.
            if(metalPriceDetail != null)
            {
                SetMetalPriceValues(metalPriceDetail);
            }

            // Undoes the action view set in triggerMetalSync. This runs on every completion.
            mMenuItem.collapseActionView();
            mMenuItem.setActionView(null);
        }

        /**
         * The whole update sits in a try with an empty catch. An exception part-way leaves some
         * views updated and skips storing the detail in BaseApplication, so category taps stay
         * blocked.
         */
        private void SetMetalPriceValues(MetalPriceDetail metalPriceDetail)
        {
            try
            {
                // get current views
                TextView updatedDate = findViewById(R.id.UpdatedDate);
                TextView silverPrice = findViewById(R.id.SilverPrice);
                TextView goldPrice = findViewById(R.id.GoldPrice);
                TextView silverPriceChange = findViewById(R.id.SilverPriceChange);
                TextView goldPriceChange = findViewById(R.id.GoldPriceChange);

                // set new values
                MetalCalculationHelper helper = new MetalCalculationHelper(metalPriceDetail);

                // get colors
                int priceUpColor = MainActivity.this.getResources().getColor(R.color.priceUp);
                int priceDownColor = MainActivity.this.getResources().getColor(R.color.priceDown);

                // get price
                MetalPrice silverMetalPrice = helper.getPriceValuesByMetal(MetalType.Silver);
                MetalPrice goldMetalPrice = helper.getPriceValuesByMetal(MetalType.Gold);

                // check move direction for if the price went up or down
                boolean silverPriceMoveDown = silverMetalPrice.Direction.trim().equalsIgnoreCase("down");
                boolean goldPriceMoveDown = goldMetalPrice.Direction.trim().equalsIgnoreCase("down");

                // set price and price change
                silverPrice.setText(StringFormatHelper.getMetalPriceByOunceFormat(silverMetalPrice.Price));
                // A "+" is prefixed only when the move is not down. Down moves get no added sign,
                // and the colour reflects the direction.
                silverPriceChange.setText((silverPriceMoveDown ? "" : "+") + StringFormatHelper.getDecimalFormat(silverMetalPrice.Move));
                silverPriceChange.setTextColor(silverPriceMoveDown ? priceDownColor : priceUpColor);

                // set the gold price and price change
                goldPrice.setText(StringFormatHelper.getMetalPriceByOunceFormat(goldMetalPrice.Price));
                goldPriceChange.setText((goldPriceMoveDown ? "" : "+") + StringFormatHelper.getDecimalFormat(goldMetalPrice.Move));
                goldPriceChange.setTextColor(goldPriceMoveDown ? priceDownColor : priceUpColor);

                // The label and the raw UpdatedDate text are joined with a single space. Storing
                // the detail in the application comes after every view is set, so a failure before
                // it leaves the detail unset.
                updatedDate.setText(MainActivity.this.getString(R.string.metal_price_update_date_label) + " " + metalPriceDetail.UpdatedDate);

                // set metal price detail in app
                ((BaseApplication)getApplicationContext()).setMetalPriceDetail(metalPriceDetail);
            }
            catch (Exception ex)
            {

            }
        }
    }

}
