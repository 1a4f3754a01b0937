/*
 * Quantity entry screen for a silver coin. The field starts at "1" and selects all its text when
 * tapped. Calculate parses the quantity and sends it to SilverCoinResultActivity, together with
 * the inherited mCoinDetail's id, image, name and eBay keyword.
 */
package com.brimenia.coinflation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class SilverCoinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set view
        setContentView(R.layout.activity_silver_coin);

        // have keyboard loaded manually
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // set default quantity
        setDefaultQuantity();
        
        EditText quantityView =  findViewById(R.id.SilverCoinQuantity);
        setSelectAllOnclickHandler(quantityView);

        // Passes this screen's own layout id to the BaseActivity method, after the layout and the
        // quantity field are set up.
        setFragmentLayoutResourceID(R.layout.activity_silver_coin);
    }

    private void setDefaultQuantity()
    {
        EditText quantityText = findViewById(R.id.SilverCoinQuantity);
        quantityText.setText("1");
    }

    public void onClickCalculate(View view)
    {
        // The initial 0 is never sent, because a parse failure returns before the intent is built.
        int quantity = 0;
        EditText quantityText = findViewById(R.id.SilverCoinQuantity);

        // get quantity
        try
        {
            // Empty, decimal or out-of-range text throws. For example, "" or "2.5" shows the
            // error, returns focus to the field and starts nothing. "-3" parses and is passed on.
            quantity = Integer.parseInt(quantityText.getText().toString());
        }
        catch(NumberFormatException nfex)
        {
            TextView errorMsgView = findViewById(R.id.ErrorMsg);
            errorMsgView.setText(getString(R.string.no_quantity_entered_text));
            errorMsgView.setVisibility(View.VISIBLE);

            quantityText.requestFocus();
            return;
        }

        // quantity successfully retrieved so send it to result page
        Intent intent = new Intent(this, SilverCoinResultActivity.class);
        // Extra keys come from string resources, so they must match the keys
        // SilverCoinResultActivity reads back.
        intent.putExtra(getString(R.string.intent_coin_id), mCoinDetail.ID);
        intent.putExtra(getString(R.string.intent_quantity), quantity);
        intent.putExtra(getString(R.string.intent_coin_image), mCoinDetail.Image);
        intent.putExtra(getString(R.string.intent_coin_name), mCoinDetail.Name);
        intent.putExtra(getString(R.string.intent_ebay_keyword), mCoinDetail.EbayKeyword);
        startActivity(intent);
    }
}
