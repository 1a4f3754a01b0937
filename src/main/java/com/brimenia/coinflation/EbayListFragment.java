/*
 * Fetches eBay listings in the background and shows them through EbayListArrayAdapter.
 * onActivityCreated starts a GetEbayListings task only when NetworkHelper reports a connection.
 * The task builds a ContentProvider from the application's price data and queries it with the
 * keyword from the host's Intent and a category taken from the host's class name. onPostExecute
 * then shows an impression image and sets the adapter. onStop cancels a task that is still
 * running, and a null result hands control back to the host's displayEbayListingFragment.
 */
package com.brimenia.coinflation;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimenia.coinflation.helpers.NetworkHelper;
import com.brimenia.coinflation.models.CategoryType;
import com.brimenia.coinflation.models.EbayItem;
import com.brimenia.coinflation.models.EbayResult;
import com.brimenia.coinflation.models.MetalPriceDetail;
import com.brimenia.coinflation.providers.ContentProvider;

public class EbayListFragment extends ListFragment {
	private GetEbayListings mGetEbayListings;
	/**
	 * These static fields are shared by every instance of this fragment and are set again each
	 * time a connected instance starts.
	 */
	private static String mEbayKeyword;
	private static DisplayImageOptions mImageOptions;
	private static ImageLoader mImageLoader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (NetworkHelper.getConnectivityStatus(getActivity()) != NetworkHelper.TYPE_NOT_CONNECTED) {
			mImageLoader = ImageLoader.getInstance();
			// The impression image is loaded with memory caching turned off.
			mImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.build();

			mEbayKeyword = getActivity().getIntent().getStringExtra(getString(R.string.intent_ebay_keyword));
			mGetEbayListings = new GetEbayListings();
			mGetEbayListings.execute();
			ListView list = getListView();
			list.setVerticalScrollBarEnabled(false);
			list.setHorizontalScrollBarEnabled(false);

		}
		else {
			// With no connection no task is started; setListShown(true) replaces the progress
			// indicator with the empty list.
			setListShown(true);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row id and keyed tag set in EbayListArrayAdapter.getView locate the clicked item;
		// its URL is then opened with ACTION_VIEW, so the system chooses the app that handles it.
		RelativeLayout rowLayout = (RelativeLayout) v.findViewById(R.string.row_id) ;
		EbayItem ebayItem = (EbayItem) rowLayout.getTag(R.string.template_id) ;
		Intent browser = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(ebayItem.EbayURL));
		startActivity(browser);	
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a task in the RUNNING state is cancelled, with interruption allowed; pending or
		// finished tasks are left alone.
		if (mGetEbayListings != null) {
			if (mGetEbayListings.getStatus() == AsyncTask.Status.RUNNING)
				mGetEbayListings.cancel(true);
		}
	}

	private class GetEbayListings extends AsyncTask<String, String, EbayResult> {
		/**
		 * Cleared by onCancelled and checked in onPostExecute before the list is touched.
		 */
		private boolean isRunning = true;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isRunning = false;
		}

		@Override
		protected EbayResult doInBackground(String... arg0) {
			// Any exception, such as a failed network request, leaves the result null, which
			// onPostExecute treats as a failed fetch.
			EbayResult ebayResult = null;
			try
			{
				Context context = getActivity().getApplicationContext();
				MetalPriceDetail metalPriceDetail = ((BaseApplication)getActivity().getApplicationContext()).getMetalPriceDetail();
				ContentProvider contentProvider = new ContentProvider(context,metalPriceDetail);
				ebayResult = contentProvider.getEbayItems(mEbayKeyword, getCategoryType());
			}
			catch(Exception ex) { }
			return ebayResult;
		}

		@Override
		protected void onPostExecute(EbayResult ebayResult) {			
			if (ebayResult != null) {
				if (isRunning) {
					showImpressionPix(ebayResult.ImpressionURL);
					EbayListArrayAdapter adapter = new EbayListArrayAdapter(getActivity(),
							((BaseActivity)getActivity()).getFragmentLayoutResourceID(), ebayResult.EbayItems);
					setListAdapter(adapter);
				}
			}
			else
			{
				// On a null result the task marks itself cancelled and asks the host activity to
				// display the listing fragment again.
				cancel(true);
				((BaseActivity)getActivity()).displayEbayListingFragment();
			}
		}

		private void showImpressionPix(String impressionURL) {
			ImageView impressionImage = (ImageView) getActivity().findViewById(R.id.EbayListingsImpressionImage) ;
			impressionImage.setAdjustViewBounds(true);
			mImageLoader.displayImage(impressionURL, impressionImage, mImageOptions);
		}

        /**
         * Maps the host's simple class name to a category; a host that matches none of the four
         * names gets null, which is passed straight to getEbayItems.
         */
        private CategoryType getCategoryType(){
            String resultActivityName = getActivity().getClass().getSimpleName();
            if (resultActivityName.equals("SilverCoinResultActivity"))
                return CategoryType.Silver;
            else if (resultActivityName.equals("BaseMetalResultActivity"))
                return CategoryType.BaseMetal;
            else if (resultActivityName.equals("GoldScrapResultActivity"))
                return CategoryType.GoldScrap;
            else if (resultActivityName.equals("SilverScrapResultActivity"))
                return CategoryType.SilverScrap;
            else
                return null;
        }
	}
}
