package com.brimenia.coinflation;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brimenia.coinflation.models.MetalPriceDetail;

/**
 * Inits the image loader for every screen, and keeps the prices that MainActivity loaded for the
 * calculators.
 */
public class BaseApplication extends Application {
    private MetalPriceDetail mMetalPriceDetail;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public MetalPriceDetail getMetalPriceDetail() {
        return mMetalPriceDetail;
    }

    public void setMetalPriceDetail(MetalPriceDetail metalPriceDetail) {
        mMetalPriceDetail = metalPriceDetail;
    }
}
