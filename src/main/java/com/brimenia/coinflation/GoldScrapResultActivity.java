/*
 * Shows the scrap-gold melt result in the shared scrap result layout. BaseActivity binds the three
 * titles and the melt values for the GoldScrap category, and then the eBay listing fragment is
 * displayed.
 */
package com.brimenia.coinflation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brimenia.coinflation.models.CategoryType;

public class GoldScrapResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrap_metal_result);

        bindScrapMetalTitles(getString(R.string.gold_scrap_result_weight_title),
                getString(R.string.gold_scrap_price_title),getString(R.string.gold_scrap_result_melt_value_title));
        
        bindScrapMeltValueResults(CategoryType.GoldScrap);
        displayEbayListingFragment();
    }
    
    /**
     * Up only finishes this activity, which returns to whatever is below it in the task; the about
     * item opens AboutActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.about_menu:
		startActivity(new Intent(GoldScrapResultActivity.this, AboutActivity.class));
		return true;
      default:
        return super.onOptionsItemSelected(item);
      }
    }
}
