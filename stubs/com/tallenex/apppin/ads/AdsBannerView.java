package com.tallenex.apppin.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad banner, an outside service that is not part of this build: a plain empty
 * view that keeps the banner's place in the layouts and loads no ads.
 */
public class AdsBannerView extends View {

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAds() {
    }

    public void setBigAds(boolean bigAds) {
    }

    public void destroy() {
    }
}
