/*
 * Builds the about screen in code: one padded TextView showing the app_name string and the build's
 * version name, set as the whole content view.
 */
package com.brimenia.coinflation;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView aboutText = new TextView(this);
        aboutText.setPadding(30, 30, 30, 30);
        aboutText.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        setContentView(aboutText);
    }
}
