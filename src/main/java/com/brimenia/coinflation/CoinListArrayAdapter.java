/*
 * Turns each CoinDetail into a one-line row that shows the coin name. Recycled rows are reused
 * through a ViewHolder kept in the row's plain tag. Each row also carries its CoinDetail under a
 * keyed tag and a fixed id, so CoinListFragment's click handler can get the item back.
 */
package com.brimenia.coinflation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimenia.coinflation.models.CoinDetail;

import java.util.List;

public class CoinListArrayAdapter extends ArrayAdapter<CoinDetail> {
	private Context mContext = null;
	private List<CoinDetail> mCoinDetailList = null;

	public CoinListArrayAdapter(Context context, int resource, 
			List<CoinDetail> coinDetailList) {
		super(context, resource, coinDetailList);
		this.mContext = context;
		this.mCoinDetailList = coinDetailList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		CoinDetail coinDetail = mCoinDetailList.get(position);
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.coin_template, null);
			holder = new ViewHolder();
			holder.coinName = (TextView) row.findViewById(R.id.coinName);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// The keyed tag and the id are set on every call because a recycled row still holds the
		// previous item; CoinListFragment finds the row by this id and reads the coin from this
		// tag.
		row.setTag(R.string.template_id, coinDetail);
		row.setId(R.string.row_id);		
		holder.coinName.setText(coinDetail.Name);
		// The 19sp size and the 20-pixel top and bottom padding are applied again on every bind,
		// for new and recycled rows alike.
		holder.coinName.setTextSize(19);
		holder.coinName.setPadding(0, 20, 0, 20);
		return row;
	}

	static class ViewHolder {
		public TextView coinName;
	}
}
