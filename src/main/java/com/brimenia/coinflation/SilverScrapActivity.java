/*
 * Input screen for silver scrap, relying on BaseActivity helpers throughout. It builds a
 * ContentProvider from the price detail stored in BaseApplication, then binds the titles, the
 * weight unit and purity spinners and the default values for silver. Calculate is delegated to
 * onScrapMetalCalculateClick with the SilverScrap category.
 */
package com.brimenia.coinflation;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.providers.ContentProvider;

public class SilverScrapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set view
        setContentView(R.layout.activity_scrap_metal);

        // The inherited price detail and provider are assigned before the bind calls that follow.
        mMetalPriceDetail = ((BaseApplication)getApplicationContext()).getMetalPriceDetail();
        mContentProvider = new ContentProvider(mMetalPriceDetail);

        // have keyboard loaded manually
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // bind titles
        bindScrapMetalTitles(R.string.silver_scrap_enter_weight_title, R.string.silver_scrap_price_title);

        // bind silver spinners
        bindWeightUnitSpinner(CategoryType.SilverScrap);
        bindScrapMetalPuritySpinner(CategoryType.SilverScrap, -1);
        bindDefaultScrapMetalValues(MetalType.Silver);

        // Both the weight and price fields get select-all-on-tap, so typing replaces the value
        // already there.
        setScrapMetalValueHandlers();
    }

    private void setScrapMetalValueHandlers() {
        EditText weightValue =  findViewById(R.id.ScrapMetalWeightValue);
        setSelectAllOnclickHandler(weightValue);

        EditText priceValue =  findViewById(R.id.ScrapMetalPriceValue);
        setSelectAllOnclickHandler(priceValue);
    }

    /**
     * The category argument is the only silver-specific part of the shared calculation.
     */
    public void onClickCalculate(View view) {
        onScrapMetalCalculateClick(CategoryType.SilverScrap);
    }
}
