/*
 * Shows the base metal coin screen and starts its result screen. onClickCalculate parses the total
 * face value the user typed and sends it as extras to BaseMetalResultActivity, together with the
 * coin that setCoinDetails stored earlier.
 */
package com.brimenia.coinflation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class BaseMetalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_metal);
        // The keyboard stays hidden on entry until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Records this layout in the static layout id that BaseActivity shares across all its
        // subclasses.
        setFragmentLayoutResourceID(R.layout.activity_base_metal);
    }

    /**
     * On click for calculate button
     *
     * @param view
     */
    public void onClickCalculate(View view) {
        EditText coinEditText = (EditText) findViewById(R.id.BaseMetalFaceValue);

        // Check for value: empty or unparsable text shows the error
        double totalFaceValue;
        try {
            totalFaceValue = Double.parseDouble(coinEditText.getText().toString());
        } catch (NumberFormatException nfe) {
            TextView errorMessage = (TextView) findViewById(R.id.ErrorMsg);
            errorMessage.setText(getString(R.string.no_total_face_value_entered_text));
            errorMessage.setVisibility(View.VISIBLE);
            // Focus returns to the field and no result screen is started.
            coinEditText.requestFocus();
            return;
        }

        Intent resultBaseMetalActivity = new Intent(BaseMetalActivity.this, BaseMetalResultActivity.class);

        // Set key that will be used by result activity to recalculate and display results to user
        resultBaseMetalActivity.putExtra(getString(R.string.intent_coin_id), mCoinDetail.ID);
        // mCoinDetail is the static coin stored by setCoinDetails, so a coin must have been bound
        // before this click.
        resultBaseMetalActivity.putExtra(getString(R.string.intent_total_face_value), totalFaceValue);
        resultBaseMetalActivity.putExtra(getString(R.string.intent_coin_image), mCoinDetail.Image);
        resultBaseMetalActivity.putExtra(getString(R.string.intent_coin_name), mCoinDetail.Name);
        resultBaseMetalActivity.putExtra(getString(R.string.intent_ebay_keyword), mCoinDetail.EbayKeyword);

        startActivity(resultBaseMetalActivity);
    }
}
