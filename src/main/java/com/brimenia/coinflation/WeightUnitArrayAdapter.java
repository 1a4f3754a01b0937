/*
 * Spinner adapter over MetalWeightUnit entries. The closed spinner shows only the abbreviation,
 * and the dropdown shows the abbreviation followed by the name in brackets. A new TextView is
 * built on every call.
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

import com.brimenia.coinflation.models.MetalWeightUnit;

import java.util.List;

public class WeightUnitArrayAdapter extends ArrayAdapter<MetalWeightUnit> {

    private Context mContext;
    /**
     * The caller's list, indexed directly by getItem and both view methods.
     */
    private List<MetalWeightUnit> mWeightUnitList;

    public WeightUnitArrayAdapter(Context context, int textViewResourceId, List<MetalWeightUnit> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        mWeightUnitList = objects;
    }

    @Override
    public MetalWeightUnit getItem(int i) {
        return mWeightUnitList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call creates a black, centred TextView.
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setText(mWeightUnitList.get(position).Abbrevation);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(10,20,0,20);
        // For example, an Abbrevation of "g" and a Name of "Gram" display as "g (Gram)".
        textView.setText(String.format("%s (%s)", mWeightUnitList.get(position).Abbrevation, mWeightUnitList.get(position).Name));
        return textView;
    }
}
