package com.tallenex.apppin.ads;

import android.app.Activity;

/**
 * Stand-in for the popup ad, an outside service that is not part of this build: it shows nothing.
 */
public class AdsViewPopup {

    public static void initiate(Activity activity) {
    }

    public static void showAds(Activity activity, Runnable onClosed) {
    }

    public static void destroy() {
    }
}
