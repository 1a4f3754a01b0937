/*
 * Shows eBay listings as rows with a thumbnail, a description, optional current-bid and buy-it-now
 * lines, and a time-left line. getView reuses a ViewHolder on recycled rows and swaps in a new
 * thumbnail ImageView, which the shared ImageLoader fills only while a network connection exists.
 * It then shows or hides the two price lines from the item's bid details and rewires the
 * RelativeLayout rules so the visible lines stack in order. The row id and keyed tag let
 * EbayListFragment get the clicked EbayItem back.
 */
package com.brimenia.coinflation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimenia.coinflation.helpers.NetworkHelper;
import com.brimenia.coinflation.models.EbayBidDetail;
import com.brimenia.coinflation.models.EbayBidType;
import com.brimenia.coinflation.models.EbayItem;

import java.util.List;

public class EbayListArrayAdapter extends ArrayAdapter<EbayItem> {
	private Context mContext = null;
	private List<EbayItem> mEbayItemList = null;
	/**
	 * Static, so all adapter instances share one loader; each constructor call sets it again from
	 * ImageLoader.getInstance().
	 */
	private static ImageLoader mImageLoader;

	public EbayListArrayAdapter(Context context, int resource,
			List<EbayItem> ebayItemList) {
		super(context, resource, ebayItemList);
		this.mContext = context;
		this.mEbayItemList = ebayItemList;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		EbayItem ebayItem = mEbayItemList.get(position);
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.ebay_item_template, parent, false);
			holder = new ViewHolder();
			// Looked up by R.string.intent_coin_id because that is the id getThumbnail gives the
			// ImageView it creates.
			holder.thumbnail = (ImageView) row
					.findViewById(R.string.intent_coin_id);
			holder.description = (TextView) row
					.findViewById(R.id.EbayItemDescription);
			holder.thumbnailPlaceholder = (RelativeLayout) row
					.findViewById(R.id.EbayItemImagePlaceholder);
			holder.currentBidTitle = (TextView) row
					.findViewById(R.id.EbayItemCurrentBidTitle);
			holder.currentBidValue = (TextView) row
					.findViewById(R.id.EbayItemCurrentBidValue);
			holder.buyItNowTitle = (TextView) row
					.findViewById(R.id.EbayItemBuyItNowTitle);
			holder.buyItNowValue = (TextView) row
					.findViewById(R.id.EbayItemBuyItNowValue);
			holder.timeLeftTitle = (TextView) row
					.findViewById(R.id.EbayItemTimeLeftTitle);
			holder.timeLeftValue = (TextView) row
					.findViewById(R.id.EbayItemTimeLeftValue);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// The keyed tag and id are set on every bind so that EbayListFragment.onListItemClick
		// reads this row's current item and not a recycled one.
		row.setTag(R.string.template_id, ebayItem);
		row.setId(R.string.row_id);
		// The placeholder is emptied first so a recycled row does not keep the previous item's
		// thumbnail beside the new one.
		holder.thumbnailPlaceholder.removeAllViews();
		holder.thumbnailPlaceholder.addView(getThumbnail(holder.thumbnail,
				ebayItem.PictureURL));

		// A CurrentBid detail fills the current-bid pair and any other type fills the buy-it-now
		// pair; if two details share a type, the later one's title and price are the ones shown.
		boolean bFoundBid = false;
		boolean bFoundBuy = false;
		for (EbayBidDetail bidDetail : ebayItem.BidDetail) {
			if (bidDetail.BidType == EbayBidType.CurrentBid) {
				holder.currentBidTitle.setText(bidDetail.Title);
				holder.currentBidValue.setText(bidDetail.Price);
				holder.currentBidTitle.setVisibility(View.VISIBLE);
				holder.currentBidValue.setVisibility(View.VISIBLE);
				bFoundBid = true;
			} else {
				holder.buyItNowTitle.setText(bidDetail.Title);
				holder.buyItNowValue.setText(bidDetail.Price);
				holder.buyItNowTitle.setVisibility(View.VISIBLE);
				holder.buyItNowValue.setVisibility(View.VISIBLE);
				bFoundBuy = true;
			}
		}

		// Pairs that no detail filled are set to GONE; since rows are recycled, this also hides
		// lines that a previous item made visible.
		if (bFoundBid == false) {
			holder.currentBidTitle.setVisibility(View.GONE);
			holder.currentBidValue.setVisibility(View.GONE);
		}
		if (bFoundBuy == false) {
			holder.buyItNowTitle.setVisibility(View.GONE);
			holder.buyItNowValue.setVisibility(View.GONE);
		}

		// Layout rules are rebuilt in each case because a recycled row keeps the rules from its
		// last item. With buy-it-now only, its title sits below the details wrapper, its value to
		// the right of its title, and time left below the buy-it-now title.
		if (bFoundBid == false && bFoundBuy == true) {
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemBuyItNowTitle, holder.timeLeftTitle);
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemDetailsWrapper, holder.buyItNowTitle);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemBuyItNowTitle, RelativeLayout.BELOW,
					R.id.EbayItemDetailsWrapper, holder.buyItNowValue);
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemBuyItNowTitle, RelativeLayout.RIGHT_OF,
					R.id.EbayItemBuyItNowTitle, holder.timeLeftValue);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemCurrentBidTitle, holder.currentBidValue);
		}

		// With a current bid only, the time-left title goes below the current-bid title, and its
		// value goes right of that title and below the current-bid value.
		if (bFoundBid == true && bFoundBuy == false) {
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemCurrentBidTitle, holder.timeLeftTitle);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemCurrentBidTitle, RelativeLayout.BELOW,
					R.id.EbayItemCurrentBidValue, holder.timeLeftValue);
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemCurrentBidTitle, holder.buyItNowTitle);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemCurrentBidTitle, holder.currentBidValue);
		}

		// With both present, the order is current bid, then buy it now, then time left, and each
		// value sits right of the current-bid title and below the value above it.
		if (bFoundBid == true && bFoundBuy == true) {
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemCurrentBidTitle, holder.buyItNowTitle);
			setLayoutParameters(RelativeLayout.BELOW,
					R.id.EbayItemBuyItNowTitle, holder.timeLeftTitle);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemCurrentBidTitle, holder.currentBidValue);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemCurrentBidTitle, RelativeLayout.BELOW,
					R.id.EbayItemCurrentBidValue, holder.buyItNowValue);
			setLayoutParameters(RelativeLayout.RIGHT_OF,
					R.id.EbayItemCurrentBidTitle, RelativeLayout.BELOW,
					R.id.EbayItemBuyItNowValue, holder.timeLeftValue);
		}

		// When an item has no bid details, none of the three branches runs and the row keeps the
		// layout rules it already had.
		holder.timeLeftValue.setText(ebayItem.TimeLeft);
		holder.description.setText(ebayItem.Description);

		return row;
	}

	/**
	 * Returns a new ImageView with the id R.string.intent_coin_id and 5 pixels of bottom padding.
	 * The image is requested only when NetworkHelper reports a connection, and an exception from
	 * either call is swallowed, so the empty view is still returned.
	 */
	private ImageView getThumbnail(ImageView imageView, String canonicalUrl) {
		ImageView iView = new ImageView(mContext);
		iView.setId(R.string.intent_coin_id);
		iView.setPadding(0, 0, 0, 5);
		try {
			if (NetworkHelper.getConnectivityStatus(mContext) != (NetworkHelper.TYPE_NOT_CONNECTED)) {
				mImageLoader.displayImage(canonicalUrl, iView);
			}
		} catch (Exception ex) {
		}
		return iView;
	}

	/**
	 * Replaces the view's layout params with WRAP_CONTENT ones holding one or two rules, each
	 * given as a verb and an anchor id; the second rule is added only when rule3 is positive.
	 */
	private void setLayoutParameters(int rule1, int rule2, int rule3,
			int rule4, View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(rule1, rule2);

		if (rule3 > 0)
			layoutParams.addRule(rule3, rule4);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * One-rule form: it passes -1 as the second verb, and the rule3 > 0 test skips that.
	 */
	private void setLayoutParameters(int rule1, int rule2, View view) {
		setLayoutParameters(rule1, rule2, -1, -1, view);
	}

	/**
	 * Child views of one row, looked up once when the row is inflated and reused while the row is
	 * recycled.
	 */
	static class ViewHolder {
		public ImageView thumbnail;
		public TextView description;
		public ImageView topRatedSellerImage;
		public TextView currentBidTitle;
		public TextView currentBidValue;
		public TextView buyItNowTitle;
		public TextView buyItNowValue;
		public TextView timeLeftTitle;
		public TextView timeLeftValue;
		public RelativeLayout thumbnailPlaceholder;
	}
}
