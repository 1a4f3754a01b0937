/*
 * Supplies the behaviour shared by the app's activities: an up button, an About menu entry, a
 * network check, coin image sizing, coin detail binding and the scrap metal flow. On the scrap
 * input screen, bindWeightUnitSpinner and bindScrapMetalPuritySpinner record the user's selections
 * in static fields. onScrapMetalCalculateClick then parses the typed weight and price and passes
 * them, with those selections, as extras to the gold or silver result activity. That result
 * activity calls bindScrapMeltValueResults, which reads the extras back and computes the melt
 * value. Most state is static, so it is shared by every subclass instance and outlives the
 * activity that set it.
 */
package com.brimenia.coinflation;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimenia.coinflation.helpers.GoogleAnalyticsHelper;
import com.brimenia.coinflation.helpers.MetalCalculationHelper;
import com.brimenia.coinflation.helpers.NetworkHelper;
import com.brimenia.coinflation.helpers.StringFormatHelper;
import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.CoinDetail;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.models.MetalWeightUnit;
import com.brimenia.coinflation.models.ScrapMetalPurity;
import com.brimenia.coinflation.models.WeightUnit;
import com.brimenia.coinflation.providers.ContentProvider;

abstract public class BaseActivity extends AppCompatActivity {

    /**
     * Set by setCoinDetails and read by subclasses when they build their result intents, so a coin
     * must be bound before a calculate click.
     */
    public static CoinDetail mCoinDetail;

    public static MetalPriceDetail mMetalPriceDetail;

    /**
     * Must hold a provider before bindWeightUnitSpinner, bindScrapMetalPuritySpinner or
     * bindDefaultScrapMetalValues runs, since each of them calls it directly.
     */
    public static ContentProvider mContentProvider;

    public Spinner mWeightUnitSpinner;

    public static WeightUnitArrayAdapter mWeightAdapter;

    /**
     * Set together with mUnitTypeAbbr from the weight spinner's selection.
     * onScrapMetalCalculateClick calls toString on it, so a weight unit must have been selected
     * first.
     */
    public static WeightUnit mUnitType;

    private static ScrapMetalPurityArrayAdapter mPurityAdapter;

    private Spinner mPuritySpinner;

    public static String mUnitTypeAbbr;

    /**
     * Purity, its description and the eBay keyword are written together by the purity spinner
     * listener and forwarded as extras on calculate.
     */
    private static double mScrapMetalPurity;

    private static String mScrapMetalPurityDescription;

    private static String mEbayKeyword;

    /**
     * Static, so every subclass shares one value and the last activity to call
     * setFragmentLayoutResourceID wins.
     */
    private static int mFragmentLayoutResourceID;

    /**
     * Displays wider than 480 pixels get 500 by 250 coin images; narrower ones keep the 250 by 125
     * defaults below.
     */
    private final static int mWidthThreshold = 480;
    private final static int mLargeImageWidth = 500;
    private final static int mLargeImageHeight = 250;
    /**
     * Only ever raised by getImageDimensionsByResolution and never reset, so once a wide display
     * has been seen the large size stays for the rest of the process.
     */
    private static int mImageWidth = 250;
    private static int mImageHeight = 125;

    private static ImageLoader mImageLoader;

    /**
     * Text placed into the scrap weight field by bindDefaultScrapMetalValues.
     */
    public static final String mDefaultWeight = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly instead of running the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button returns to the parent activity declared for this one, within the
                // same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.about_menu:
                Intent aboutIntent = new Intent(BaseActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                return true;
            //handle other menu items
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean isNetworkConnection() {
        int status = NetworkHelper.getConnectivityStatus(getApplicationContext());

        // Any status other than not connected, whatever the network type, counts as connected.
        if (status == NetworkHelper.TYPE_NOT_CONNECTED)
            return false;
        else
            return true;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow whose clicks onOptionsItemSelected handles through android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public int getFragmentLayoutResourceID() {
        return mFragmentLayoutResourceID;
    }

    public void setFragmentLayoutResourceID(int fragmentLayoutResourceID) {
        mFragmentLayoutResourceID = fragmentLayoutResourceID;
    }

    /**
     * Sets the three headings of a scrap result screen from ready-made strings. The int overload
     * further down sets the input screen headings from resource ids.
     */
    public void bindScrapMetalTitles(String weight, String price, String value) {
        TextView scrapMetalResultWeightTitle = (TextView) findViewById(R.id.ScrapMetalResultWeightTitle);
        TextView scrapMetalResultPriceTitle = (TextView) findViewById(R.id.ScrapMetalResultPriceTitle);
        TextView scrapMetalResultMeltTitle = (TextView) findViewById(R.id.ScrapMetalResultMeltTitle);

        scrapMetalResultWeightTitle.setText(weight);
        scrapMetalResultPriceTitle.setText(price);
        scrapMetalResultMeltTitle.setText(value);
    }

    /***
     * Add click listener to select all edittext content when pressed
     *
     * @param editValueTextView
     */
    public void setSelectAllOnclickHandler(final EditText editValueTextView) {
        editValueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editValueTextView.selectAll();
            }
        });
    }

    /***
     * Update UI with values, and compute melted scrap metal value
     *
     * @param categoryType
     */
    public void bindScrapMeltValueResults(CategoryType categoryType) {

        // Get metal prices from shared application level
        MetalPriceDetail metalPriceDetail = ((BaseApplication) getApplicationContext()).getMetalPriceDetail();
        MetalCalculationHelper metalCalculationHelper = new MetalCalculationHelper(metalPriceDetail);

        // Retrieve user inputs for scrap metal
        Intent intent = getIntent();
        // Missing weight or price extras fall back to 1.00. The unit type extra must hold the name
        // of a WeightUnit constant, as onScrapMetalCalculateClick writes it.
        double weight = intent.getDoubleExtra(getString(R.string.intent_weight), 1.00);
        double price = intent.getDoubleExtra(getString(R.string.intent_price), 1.00);
        WeightUnit unitType = WeightUnit.valueOf(intent.getStringExtra(getString(R.string.intent_unit_type)));

        double purity = 0.0;

        // Convert karat to % purity
        if (categoryType.equals(CategoryType.GoldScrap)) {
            // Gold purity arrives in karats out of 24, so for example 18 karat becomes 18 / 24 =
            // 0.75. Other metals already arrive as a fraction.
            purity = intent.getDoubleExtra(getString(R.string.intent_purity), 0.0) / 24;
        } else {
            purity = intent.getDoubleExtra(getString(R.string.intent_purity), 0.0);
        }

        // Weight, its unit, the purity fraction and the price are combined by
        // MetalCalculationHelper into the melt value shown below.
        double meltValue = metalCalculationHelper.getScrapMeltValue(weight, unitType, purity, price);

        // Update results to UI
        TextView resultWeightValue = (TextView) findViewById(R.id.ScrapMetalResultWeightValue);
        TextView resultPurityValue = (TextView) findViewById(R.id.ScrapMetalResultPurityValue);
        TextView resultPriceValue = (TextView) findViewById(R.id.ScrapMetalResultPriceValue);
        TextView resultMeltValue = (TextView) findViewById(R.id.ScrapMetalResultMeltValue);

        // Apply formatting
        String weightUnitFormat = StringFormatHelper.getWeightFormat(weight, intent.getStringExtra(getString(R.string.intent_unit_type_abbreviation)));
        resultWeightValue.setText(weightUnitFormat);
        resultPurityValue.setText(intent.getStringExtra(getString(R.string.intent_purity_description)));
        resultPriceValue.setText(StringFormatHelper.getMetalPriceByOunceFormat(price));
        resultMeltValue.setText(StringFormatHelper.getCurrencyFormat(meltValue));

        String activityScreenName;

        // Any category other than SilverScrap is labelled with the gold result title for
        // analytics.
        if (categoryType.equals(CategoryType.SilverScrap))
            activityScreenName = getString(R.string.title_activity_silver_scrap_result);
        else
            activityScreenName = getString(R.string.title_activity_gold_scrap_result);

        // Setup Google analytic
        GoogleAnalyticsHelper.SetScreenTracker(getApplicationContext(),
                activityScreenName + " - " +
                        "weight: " + weightUnitFormat + ", " +
                        "purity: " + intent.getStringExtra(getString(R.string.intent_purity_description)));

    }

    /***
     * Bind weight unit spinner with scrap metal unit options
     *
     * @param categoryType
     */
    public void bindWeightUnitSpinner(CategoryType categoryType) {

        // Metal weight units (Ounce and Grams)
        mWeightAdapter = new WeightUnitArrayAdapter(
                getApplicationContext(), R.layout.activity_scrap_metal,
                mContentProvider.getWeightUnitList(categoryType));
        mWeightUnitSpinner = (Spinner) findViewById(R.id.ScrapMetalWeightUnitSpinner);
        mWeightUnitSpinner.setAdapter(mWeightAdapter);

        // Add on select listeners
        mWeightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long l) {
                // The selection is copied into static fields rather than read back at calculate
                // time, so onScrapMetalCalculateClick sees whatever was last selected on any scrap
                // screen.
                MetalWeightUnit metalWeightUnit = mWeightAdapter.getItem(selectedItemPosition);
                mUnitType = metalWeightUnit.UnitType;
                mUnitTypeAbbr = metalWeightUnit.Abbrevation;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /***
     * Bind purity options item spinner with scrap metal unit options
     *
     * @param categoryType
     */
    public void bindScrapMetalPuritySpinner(CategoryType categoryType, int selectedIndex) {

        // The adapter is kept in a static field so the listener below can look up the selected
        // option by its position.
        mPurityAdapter = new ScrapMetalPurityArrayAdapter(
                getApplicationContext(), R.layout.activity_scrap_metal,
                mContentProvider.getScrapMetalPurityList(categoryType));
        mPuritySpinner = (Spinner) findViewById(R.id.ScrapMetalPuritySpinner);
        mPuritySpinner.setAdapter(mPurityAdapter);

        // Add on select listeners
        mPuritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long l) {
                ScrapMetalPurity scrapMetalPurity = mPurityAdapter.getItem(selectedItemPosition);
                mScrapMetalPurity = scrapMetalPurity.Value;
                mScrapMetalPurityDescription = scrapMetalPurity.OptionName;
                mEbayKeyword = scrapMetalPurity.EbayKeyword;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A negative index leaves the spinner's default selection in place.
        if (selectedIndex > -1)
            mPuritySpinner.setSelection(selectedIndex);
    }

    /**
     * On onclick of calculate button
     *
     * @param categoryType
     */
    public void onScrapMetalCalculateClick(CategoryType categoryType) {
        // Get price and unit value
        EditText weightText = (EditText) findViewById(R.id.ScrapMetalWeightValue);
        EditText priceText = (EditText) findViewById(R.id.ScrapMetalPriceValue);
        TextView errorMessage = (TextView) findViewById(R.id.ScrapMetalErrorMessage);

        double price, weight;

        // Validate and convert weight
        try {
            // Empty or non-numeric text throws NumberFormatException, which shows the weight error
            // and puts focus on the weight field. The price is checked only after the weight
            // parses.
            weight = Double.parseDouble(weightText.getText().toString());
        } catch (NumberFormatException nfe) {
            // Could not parse
            errorMessage.setText(getString(R.string.no_scrap_weight_entered));
            errorMessage.setVisibility(View.VISIBLE);
            weightText.requestFocus();
            return;
        }

        // Validate and convert price
        try {
            price = Double.parseDouble(priceText.getText().toString());
        } catch (NumberFormatException nfe) {
            // Could not parse
            errorMessage.setText(getString(R.string.no_price_entered));
            errorMessage.setVisibility(View.VISIBLE);
            priceText.requestFocus();
            return;
        }

        // Clear focus for price and weight
        priceText.clearFocus();
        weightText.clearFocus();

        // The error message is hidden only once both values have parsed.
        errorMessage.setVisibility(View.GONE);

        Intent intent;

        // Determine which activity to load
        if (categoryType.equals(CategoryType.GoldScrap)) {
            // GoldScrap goes to the gold result screen, and every other category goes to the
            // silver one.
            intent = new Intent(BaseActivity.this, GoldScrapResultActivity.class);
        } else {
            intent = new Intent(BaseActivity.this, SilverScrapResultActivity.class);
        }

        // Set key that will be used by result activity to recalculate and display results to user
        intent.putExtra(getString(R.string.intent_price), price);
        intent.putExtra(getString(R.string.intent_weight), weight);
        // The unit type travels as its enum name so bindScrapMeltValueResults can turn it back
        // with valueOf.
        intent.putExtra(getString(R.string.intent_unit_type), mUnitType.toString());
        intent.putExtra(getString(R.string.intent_unit_type_abbreviation), mUnitTypeAbbr);
        // Purity is sent raw, in karats for gold, and is converted to a fraction only on the
        // result side.
        intent.putExtra(getString(R.string.intent_purity), mScrapMetalPurity);
        intent.putExtra(getString(R.string.intent_purity_description), mScrapMetalPurityDescription);
        intent.putExtra(getString(R.string.intent_ebay_keyword), mEbayKeyword);

        startActivity(intent);
    }

    public void setCoinImage(String imgPath, ImageView adapterImage) {

        // Recomputes the target size on every call, before it is applied to the view.
        getImageDimensionsByResolution();

        // A fixed pixel width and height are written straight into the existing layout params,
        // then CENTER_INSIDE shrinks the image to fit without cropping.
        adapterImage.getLayoutParams().height = mImageHeight;
        adapterImage.getLayoutParams().width = mImageWidth;
        adapterImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        mImageLoader.displayImage(imgPath, adapterImage);
    }

    private void getImageDimensionsByResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int width = 0;
        // Display.getSize is not available below API 13, so the older getWidth is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();  // deprecated
        } else {
            display.getSize(size);
            width = size.x;
        }

        // For example, a 720 pixel wide display switches to 500 by 250, while a width of exactly
        // 480 keeps the current size.
        if (width > mWidthThreshold) {
            mImageWidth = mLargeImageWidth;
            mImageHeight = mLargeImageHeight;
        }
    }

    /***
     * Scrap metal titles - weight and price
     */
    public void bindScrapMetalTitles(int titleResourceId, int priceResourceId) {
        // Input screen headings, set from string resource ids.
        TextView scrapMetalWeightTitle = (TextView) findViewById(R.id.ScrapMetalEnterWeightTitle);
        TextView scrapMetalPriceTitle = (TextView) findViewById(R.id.ScrapMetalPriceTitle);

        scrapMetalWeightTitle.setText(titleResourceId);
        scrapMetalPriceTitle.setText(priceResourceId);
    }

    /***
     * Preset scrap metal price and weight values
     */
    public void bindDefaultScrapMetalValues(MetalType metalType) {
        EditText scrapMetalPrice = (EditText) findViewById(R.id.ScrapMetalPriceValue);
        EditText scrapMetalWeight = (EditText) findViewById(R.id.ScrapMetalWeightValue);

        // The price field is prefilled with the current price for this metal from the content
        // provider, and the weight field with 1.
        scrapMetalPrice.setText(StringFormatHelper.getDecimalFormat(mContentProvider.getMetalPriceByMetalType(metalType)));
        scrapMetalWeight.setText(mDefaultWeight);
    }

    /**
     * Bind up controls with coin information
     *
     * @param coinDetail
     * @param categoryType
     */
    public void setCoinDetails(CoinDetail coinDetail, CategoryType categoryType) {

        // Set data here
        TextView title = (TextView) findViewById(R.id.CoinTitle);
        ImageView image = (ImageView) findViewById(R.id.CoinImage);

        // Preset quantity value
        // For silver it is default to one coin
        // Base metal is empty field
        EditText quantity;

        // Silver coins use the quantity field and the silver image folder. Every other category
        // uses the face value field and the base metal folder.
        if (categoryType.equals(CategoryType.Silver)) {
            quantity = (EditText) findViewById(R.id.SilverCoinQuantity);
            String coinDirectory = getString(R.string.asset_silver_coin_directory);
            setCoinImage(coinDirectory + coinDetail.Image, image);
        } else {
            quantity = (EditText) findViewById(R.id.BaseMetalFaceValue);
            String coinDirectory = getString(R.string.asset_base_metal_coin_directory);
            setCoinImage(coinDirectory + coinDetail.Image, image);
        }

        // BaseMetal starts with an empty field. Other categories keep their text and select all of
        // it, so typing replaces it.
        if (categoryType.equals(CategoryType.BaseMetal)) {
            quantity.getText().clear();
        } else {
            quantity.selectAll();
        }

        TextView errorMessage = (TextView) findViewById(R.id.ErrorMsg);
        // INVISIBLE hides the error but keeps its space, so the layout does not shift when the
        // error later appears.
        errorMessage.setVisibility(View.INVISIBLE);

        title.setText(coinDetail.Name);

        // Kept statically so the subclass's calculate handler can read the coin's ID, image, name
        // and keyword.
        mCoinDetail = coinDetail;
    }

    public void displayEbayListingFragment() {
        // Hide the eBay listings and show a notice when offline
        if (!isNetworkConnection()) {
            // When offline, the eBay listings fragment is hidden in a back-stack transaction and
            // the no-network notice is shown. When online, nothing changes.
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fm.findFragmentById(R.id.EbayListingsFragment));
            ft.addToBackStack(null);
            ft.commit();

            TextView ebayNoNetwork = (TextView) findViewById(R.id.EbayNoNetwork);
            ebayNoNetwork.setVisibility(View.VISIBLE);
        }
    }

}
