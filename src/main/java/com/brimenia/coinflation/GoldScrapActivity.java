/*
 * Input screen for valuing scrap gold. onCreate loads the shared price data into the inherited
 * mMetalPriceDetail and builds mContentProvider before any bind call runs. It keeps the soft
 * keyboard hidden at start, binds the titles, the weight-unit and purity spinners and the default
 * gold values, and makes both input fields select all their text on click. The calculation itself
 * is left to the base class, with the GoldScrap category.
 */
package com.brimenia.coinflation;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.providers.ContentProvider;

public class GoldScrapActivity extends BaseActivity {
	/**
	 * Spinner position selected at start, passed to bindScrapMetalPuritySpinner.
	 */
	private static final int mDefaultPurityIndex = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scrap_metal);

		mMetalPriceDetail = ((BaseApplication)getApplicationContext()).getMetalPriceDetail();
		mContentProvider = new ContentProvider(mMetalPriceDetail);
		
		RelativeLayout scrapGoldWrapper = (RelativeLayout) findViewById(R.id.scrapMetalContainer);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		bindScrapMetalTitles(R.string.gold_scrap_enter_weight_title, R.string.gold_scrap_price_title);
		bindWeightUnitSpinner(CategoryType.GoldScrap);
		bindScrapMetalPuritySpinner(CategoryType.GoldScrap, mDefaultPurityIndex);
		bindDefaultScrapMetalValues(MetalType.Gold);
		setScrapMetalValueHandlers();
	}

	private void setScrapMetalValueHandlers() {
		setSelectAllOnclickHandler((EditText)findViewById(R.id.ScrapMetalWeightValue));
		setSelectAllOnclickHandler((EditText)findViewById(R.id.ScrapMetalPriceValue));
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the view itself is not used.
	 */
	public void onClickCalculate(View v) {
		onScrapMetalCalculateClick(CategoryType.GoldScrap);
	}
}
