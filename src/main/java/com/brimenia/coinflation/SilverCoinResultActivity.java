/*
 * Displays the melt value for the chosen coin and quantity. It reads the price detail stored in
 * BaseApplication and the extras sent by SilverCoinActivity, and gets a SilverCoinResult from
 * MetalCalculationHelper. It fills the views and records a screen name, then shows the eBay
 * listing fragment.
 */
package com.brimenia.coinflation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenia.coinflation.helpers.GoogleAnalyticsHelper;
import com.brimenia.coinflation.helpers.MetalCalculationHelper;
import com.brimenia.coinflation.helpers.StringFormatHelper;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.SilverCoinResult;

public class SilverCoinResultActivity extends BaseActivity {

    /**
     * Never assigned in this class, so it stays 0 and serves as the quantity when the extra is
     * missing.
     */
    private static int mDefaultQuantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_silver_coin_result);
        // Runs first because it sets the fragment layout id before displayEbayListingFragment is
        // called.
        displayMeltValues();
        displayEbayListingFragment();
    }


        @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The home button just finishes, returning to the quantity screen beneath.
            case android.R.id.home:

                finish();
                break;

            case R.id.about_menu:

                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            default:
                // Items not handled here go to BaseActivity.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void displayMeltValues()
    {
        // Relies on MainActivity having stored the price detail; MainActivity blocks entry to the
        // category screens until it has.
        MetalPriceDetail metalPriceDetail = ((BaseApplication)getApplicationContext()).getMetalPriceDetail();

        MetalCalculationHelper helper = new MetalCalculationHelper(metalPriceDetail);

        Intent sourceIntent = getIntent();
        int quantity = sourceIntent.getIntExtra(getString(R.string.intent_quantity), mDefaultQuantity);
        String id = sourceIntent.getStringExtra(getString(R.string.intent_coin_id));
        // The coin id and quantity passed in determine the result's percent, price per ounce and
        // melt value.
        SilverCoinResult coinResult = helper.getSilverCoinResult(id, quantity);

        TextView percentView = findViewById(R.id.SilverCoinResultPercentValue);
        TextView priceValue = findViewById(R.id.SilverCoinResultPriceValue);
        TextView quantityValue = findViewById(R.id.SilverCoinResultQuantityValue);
        TextView amountValue = findViewById(R.id.SilverCoinResultMeltValue);
        TextView title = findViewById(R.id.SilverCoinResultTitle);
        ImageView image = findViewById(R.id.SilverCoinResultImage);

        // set title, image, percent, price, quantity, and coin melt value
        title.setText(sourceIntent.getStringExtra(getString(R.string.intent_coin_name)));

        // set the coin image
        setCoinImage(getString(R.string.asset_silver_coin_directory) + sourceIntent.getStringExtra(getString(R.string.intent_coin_image)), image);

        percentView.setText(StringFormatHelper.getDecimalToPercentFormat(coinResult.Percent));
        priceValue.setText(StringFormatHelper.getMetalPriceByOunceFormat(coinResult.Price));
        quantityValue.setText(StringFormatHelper.getDecimalWithCommaFormat(quantity));
        amountValue.setText(StringFormatHelper.getCurrencyFormat(coinResult.MeltValue));

        // set fragment layout view id
        setFragmentLayoutResourceID(R.layout.activity_silver_coin_result);

        // The screen name reads "<result title> - <coin name> (qty: 5)" for a quantity of 5.
        GoogleAnalyticsHelper.SetScreenTracker(getApplicationContext(), String.format("%s - %s (qty: %s)", getString(R.string.title_activity_silver_coin_result), sourceIntent.getStringExtra(getString(R.string.intent_coin_name)), quantity));
    }
}
