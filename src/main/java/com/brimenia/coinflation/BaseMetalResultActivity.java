/*
 * Shows the melt-value breakdown for one base-metal coin. onCreate sets the layout, then
 * displayBaseMetalData reads the shared price data from BaseApplication and the coin id, name,
 * image and total face value from the launching Intent. It asks MetalCalculationHelper for a
 * BaseMetalResult and spreads that result across the title, weight, per-metal price, melt value
 * and composition views. The eBay listing fragment is shown only after this data is bound. Both Up
 * and Back go through NavUtils to the declared parent activity.
 */
package com.brimenia.coinflation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.brimenia.coinflation.helpers.GoogleAnalyticsHelper;
import com.brimenia.coinflation.helpers.MetalCalculationHelper;
import com.brimenia.coinflation.helpers.StringFormatHelper;
import com.brimenia.coinflation.models.BaseMetalResult;
import com.brimenia.coinflation.models.MetalPrice;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.models.MetalType;
import com.brimenia.coinflation.models.Purity;

import java.util.List;

public class BaseMetalResultActivity extends BaseActivity {
	/**
	 * Text size for the metal name and price rows built in code; TextView.setTextSize reads it as
	 * scaled pixels.
	 */
	private static final int mFontSize = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_metal_result);

		displayBaseMetalData();
		displayEbayListingFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.about_menu:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Back is handled the same as Up, so it returns to the declared parent activity rather than to
	 * the previous entry on the back stack.
	 */
	@Override
	public void onBackPressed() {
		NavUtils.navigateUpFromSameTask(this);
	}

	private void displayBaseMetalCompositionList(
			List<Purity> metalCompositions) {
		TextView baseMetalComposition = (TextView) findViewById(R.id.BaseMetalCompositionList);
		String compoString = "";
		// Each Purity adds one formatted percent-and-metal piece, and the pieces are joined
		// directly with nothing added between them here.
		for (Purity comboPart : metalCompositions) {
			compoString += StringFormatHelper
					.getMetalPurityPercentFormat(StringFormatHelper
							.getCompositionPercent(comboPart.Percent),
							comboPart.Metal.toString());
		}
		// Cuts the last two characters off the joined text before showing it, then makes the
		// composition view visible.
		baseMetalComposition.setText(compoString.substring(0,
				compoString.length() - 2));
		baseMetalComposition.setVisibility(View.VISIBLE);
	}

	private void displayBaseMetalData() {
		MetalPriceDetail metalPrice = ((BaseApplication)getApplicationContext()).getMetalPriceDetail();
		MetalCalculationHelper metalHelper = new MetalCalculationHelper(metalPrice);
		Intent intent = getIntent();
		// If the Intent carries no face value, 1.0 is used.
		double totalFaceValue = intent.getDoubleExtra(
				getString(R.string.intent_total_face_value), 1.0);
		String coinId = intent
				.getStringExtra(getString(R.string.intent_coin_id));
		// The coin id and the face value drive the calculation; the coin name and image extras are
		// used only for display and analytics.
		BaseMetalResult baseMetalResult = metalHelper.getBaseMetalResult(
				coinId, totalFaceValue);

		String coinName = intent
				.getStringExtra(getString(R.string.intent_coin_name));
		String imageResource = intent
				.getStringExtra(getString(R.string.intent_coin_image));
		displayTitleAndImage(coinName, imageResource);

		displayTotalWeightAndValue(totalFaceValue, baseMetalResult.TotalWeight);
		displayMetalPrices(baseMetalResult);
		displayMeltValue(baseMetalResult.MeltValue);
		displayBaseMetalCompositionList(baseMetalResult.MetalComposition);

		// Stores this layout id as the fragment layout resource; the list fragments read it back
		// with getFragmentLayoutResourceID and pass it to their array adapters as the row
		// resource.
		setFragmentLayoutResourceID(R.layout.activity_base_metal_result);
		// The analytics screen name is the activity title and the coin name joined by " - ".
		GoogleAnalyticsHelper.SetScreenTracker(getApplicationContext(), String.format("%s - %s", getString(R.string.title_activity_base_metal_result), coinName));
	}

	private void displayMeltValue(double metalValue) {
		TextView meltValue = (TextView) findViewById(R.id.BaseMetalResultMeltValue);
		meltValue.setText(StringFormatHelper
				.getCurrencyFormat(metalValue));
	}

	private void displayTitleAndImage(String title, String imageFile) {
		TextView coinName = (TextView) findViewById(R.id.BaseMetalResultTitle);
		ImageView coinImage = (ImageView) findViewById(R.id.BaseMetalResultImage);
		coinName.setText(title);
		// The image name from the Intent is prefixed with the base-metal asset directory string
		// before setCoinImage loads it.
		setCoinImage(getString(R.string.asset_base_metal_coin_directory)
				+ imageFile, coinImage);
	}

	private void displayTotalWeightAndValue(double totalFaceValue,
			double totalWeight) {
		TextView faceValue = (TextView) findViewById(R.id.BaseMetalResultTotalFaceValue);
		TextView totalWeightValue = (TextView) findViewById(R.id.BaseMetalResultTotalWeightValue);
		faceValue.setText(StringFormatHelper
				.getCurrencyFormat(totalFaceValue));
		totalWeightValue.setText(StringFormatHelper
				.getWeightByGramFormat(totalWeight));
	}

	/**
	 * Adds two TextViews per metal to the RelativeLayout and stacks them by giving views
	 * sequential ids: names get odd ids and prices get even ids. The first pair sits below the
	 * total-weight title and value views, and each later pair sits below the pair before it.
	 */
	private void displayMetalPrices(BaseMetalResult baseMetalResult) {
		RelativeLayout baseMetalWrapper = (RelativeLayout) findViewById(R.id.BaseMetalResultWrapper);
		int id = 1;
		for (MetalPrice metal : baseMetalResult.MetalPriceList) {
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (id == 1) {
				nameParams.addRule(RelativeLayout.BELOW,
						R.id.BaseMetalResultTotalWeightTitle);
				priceParams.addRule(RelativeLayout.BELOW,
						R.id.BaseMetalResultTotalWeightValue);

			} else {
				// Worked example: on the second pass id is 3, so the name goes below view 1 and
				// the price below view 2, the pair made on the first pass; the third pass puts 5
				// below 3 and 6 below 4.
				nameParams.addRule(RelativeLayout.BELOW, id - 2);
				priceParams.addRule(RelativeLayout.BELOW, id - 1);
			}
			TextView metalNameView = setTextViewProperties(id++, metal.MetalType.toString(),
					Gravity.START);
			String price = StringFormatHelper
					.getMetalPriceByPoundFormat(metal.Price);
			// Manganese uses the per-ton format and every other metal uses the per-pound format;
			// the same Price value is passed in both cases.
			if (metal.MetalType == MetalType.Manganese) {
				price = StringFormatHelper.getMetalPriceByTonFormat(metal.Price);
			}
			TextView metalPriceView = setTextViewProperties(id++,
					price, Gravity.END);
			baseMetalWrapper.addView(metalNameView, nameParams);
			baseMetalWrapper.addView(metalPriceView, priceParams);

		}
	}

	/**
	 * The id given here is the one that later rows name in their BELOW rules, so it must match the
	 * counter in displayMetalPrices.
	 */
	private TextView setTextViewProperties(int id, String text, int gravity) {
		TextView myTextView = new TextView(this);
		myTextView.setId(id);
		myTextView.setText(text);
		myTextView.setTextSize(mFontSize);
		myTextView.setGravity(gravity);
		return myTextView;
	}
}
