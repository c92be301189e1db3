/*
 * Screen height in pixels, read from the activity's display metrics.
 */
package com.tallenex.apppin.util;

import android.app.Activity;

public class DeviceUtil {

    public static int getHeightScreen(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
