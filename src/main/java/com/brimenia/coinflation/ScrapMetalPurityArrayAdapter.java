/*
 * Spinner adapter over a list of ScrapMetalPurity entries. It shows an entry's OptionName in the
 * closed spinner and its DisplayName in the dropdown, building a new TextView on each call.
 */
package com.brimenia.coinflation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimenia.coinflation.models.ScrapMetalPurity;

import java.util.List;

/**
 * Scrap metal purity list adapter
 */
public class ScrapMetalPurityArrayAdapter extends ArrayAdapter<ScrapMetalPurity> {
    private Context mContext = null;
    private List<ScrapMetalPurity> mScrapMetalPurityList = null;

    public ScrapMetalPurityArrayAdapter(Context context, int resource, List<ScrapMetalPurity> objects) {
        super(context, resource, objects);

        this.mContext = context;
        // Keeps the caller's list reference, which getItem and both view methods index directly.
        this.mScrapMetalPurityList = objects;
    }

    @Override
    public ScrapMetalPurity getItem(int position) {
        return mScrapMetalPurityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh black, centred TextView is built for every row.
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setText(mScrapMetalPurityList.get(position).OptionName);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.BLACK);
        // Left padding of 10 and vertical padding of 20 at 14sp make dropdown rows larger than the
        // closed view, which has no padding.
        textView.setPadding(10,20,0,20);
        textView.setText(mScrapMetalPurityList.get(position).DisplayName);
        return textView;
    }
}
