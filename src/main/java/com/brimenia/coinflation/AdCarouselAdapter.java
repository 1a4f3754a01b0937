/*
 * Feeds a horizontal RecyclerView of eBay listing cards. The constructor takes the exact-match
 * items from an EbayAdsResult and addItems appends more. onCreateViewHolder inflates a card
 * layout, and onBindViewHolder fills it with the item's image, description and price. Each card's
 * view holder handles clicks on the whole card: it opens the item's eBay URL through an
 * ACTION_VIEW intent and logs an analytics event. The item list, context, image loader and
 * analytics instance are shared by the adapter and all of its view holders.
 */
package com.brimenia.coinflation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brimenia.coinflation.helpers.EbayAdsResult;
import com.brimenia.coinflation.helpers.EbayItem;

import java.util.List;

public class AdCarouselAdapter extends RecyclerView.Adapter<AdCarouselAdapter.AdCarouselViewHolder> {

    private EbayAdsResult result;
    /**
     * Holds the list returned by the first result. addItems appends into this same list object,
     * and positions used in binding and in clicks index into it.
     */
    private List<EbayItem> itemList;
    private Context context;
    private ImageLoader imageLoader;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AdCarouselAdapter(EbayAdsResult result, Context context) {
        this.result = result;
        this.context = context;
        itemList = result.getExactSearchResultItems();
        imageLoader = ImageLoader.getInstance();
        // Initialises the process-wide ImageLoader singleton with default settings so displayImage
        // can be used in onBindViewHolder.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void addItems(EbayAdsResult result) {
        // Appends rather than replaces, then signals a full data change, so every visible card is
        // rebound, not only the new positions.
        itemList.addAll(result.getExactSearchResultItems());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final AdCarouselViewHolder adCarouselViewHolder, final int i) {
        // Images are cached in memory and on disk, so scrolling back reuses them. RGB_565 stores 2
        // bytes per pixel instead of 4 and drops alpha, which halves bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        // The image is loaded into the card's view, which is cleared first. A load for an item
        // that the card no longer shows is cancelled, so onLoadingComplete gets only this item's.
        imageLoader.displayImage(itemList.get(i).getPictureURL(), adCarouselViewHolder.ebayImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                adCarouselViewHolder.ebayImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        adCarouselViewHolder.title.setText(itemList.get(i).getDescription());

        // Auction items show their current bid. When there is no bid price, the buy-it-now price
        // is shown instead, formatted as its title, a space, then the amount.
        if (itemList.get(i).getCurrentBidPrice() == null){
            adCarouselViewHolder.price.setText(itemList.get(i).getBuyItNowPrice().getTitle() + " " + itemList.get(i).getBuyItNowPrice().getPrice());
        }
        else {
            adCarouselViewHolder.price.setText(itemList.get(i).getCurrentBidPrice().getTitle() + " " + itemList.get(i).getCurrentBidPrice().getPrice());
        }
    }

    @Override
    public AdCarouselViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.ebay_carousel_card, viewGroup, false);

        return new AdCarouselViewHolder(itemView);
    }

    public class AdCarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView ebayImage;
        protected TextView title;
        protected TextView price;
        protected CardView container;

        public AdCarouselViewHolder(View v) {
            super(v);
            ebayImage= (ImageView)  v.findViewById(R.id.image);
            title = (TextView)  v.findViewById(R.id.title);
            price = (TextView)  v.findViewById(R.id.price);
            container = (CardView) v.findViewById(R.id.carouselCardView);
            // Clicks are taken on the whole card, not only on the image or the text.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition maps the clicked holder back to the item it currently shows, so
            // the right listing opens even after the holder has been reused for another row.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemList.get(getLayoutPosition()).getEbayURL()));
            // NEW_TASK is needed because the adapter's context may not be an Activity, and
            // starting an activity from a non-Activity context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Setup analytic
            mFirebaseAnalytics.logEvent("click_carousel_link", new Bundle());

        }
    }
}
