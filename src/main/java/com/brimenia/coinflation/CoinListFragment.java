/*
 * Lists the coins of one category and reports the chosen coin to the hosting BaseActivity. The
 * category comes from the host activity's class name, and the coins come from a ContentProvider
 * built on the application's shared price data. The first coin is reported as soon as the adapter
 * is set, so the host has a selection before any click; this needs a non-empty list, because
 * get(0) throws on an empty one.
 */
package com.brimenia.coinflation;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.CoinDetail;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.providers.ContentProvider;

import java.util.List;

public class CoinListFragment extends ListFragment {
	private CategoryType mCategoryType;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		
		mCategoryType = getCategoryType();
		MetalPriceDetail metalPriceDetail = ((BaseApplication)getActivity().getApplicationContext()).getMetalPriceDetail();
		ContentProvider contentProvider = new ContentProvider(metalPriceDetail);
		List<CoinDetail> coinDetailList = contentProvider.getCoinDetailListByCategory(mCategoryType);
		CoinListArrayAdapter adapter = new CoinListArrayAdapter(getActivity(),
				((BaseActivity)getActivity()).getFragmentLayoutResourceID(), coinDetailList);
		setListAdapter(adapter);		

		((BaseActivity)getActivity()).setCoinDetails(coinDetailList.get(0), mCategoryType);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// getView gave each row the id R.string.row_id, and findViewById on a view matches the
		// view itself, so this returns the clicked row, whose keyed tag holds its CoinDetail.
		RelativeLayout rowLayout = (RelativeLayout) v.findViewById(R.string.row_id) ;
		CoinDetail coinDetail = (CoinDetail) rowLayout.getTag(R.string.template_id) ;		
		((BaseActivity)getActivity()).setCoinDetails(coinDetail, mCategoryType);
	}

    /**
     * Compares the host's simple class name: only SilverCoinActivity maps to Silver, and every
     * other host is treated as BaseMetal.
     */
    private CategoryType getCategoryType() {
        return getActivity().getClass().getSimpleName().equals("SilverCoinActivity")
                ? CategoryType.Silver
                : CategoryType.BaseMetal;
    }
}
