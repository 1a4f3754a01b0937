/*
 * Result screen for silver scrap. It sets the three silver titles, fills the melt results for
 * SilverScrap through BaseActivity, and then shows the eBay listing fragment.
 */
package com.brimenia.coinflation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brimenia.coinflation.models.CategoryType;

public class SilverScrapResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set view
        setContentView(R.layout.activity_scrap_metal_result);

        // bind various titles
        bindScrapMetalTitles(getString(R.string.silver_scrap_result_silver_weight_title),
                getString(R.string.silver_scrap_price_title),
                getString(R.string.silver_scrap_result_melt_value_title));

        // Uses the SilverScrap category, matching the value the input screen passes to its
        // calculate handler.
        bindScrapMeltValueResults(CategoryType.SilverScrap);

        displayEbayListingFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes back to the input screen; unhandled items go to BaseActivity.
        switch (item.getItemId())
        {
            case android.R.id.home:

                finish();
                break;

            case R.id.about_menu:

                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
