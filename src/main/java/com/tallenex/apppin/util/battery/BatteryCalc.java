package com.tallenex.apppin.util.battery;

import android.content.Context;

public class BatteryCalc {

    /**
     * Index 0 is the base figure that FragmentBattery turns into minutes of sleep: the battery's
     * percent, level of scale. A broadcast without a scale (0) gives the level as it is.
     */
    public static int[] getBatteryRemainTime(Context context, int level, int scale, int type) {
        int percent = scale > 0 ? level * 100 / scale : level;
        return new int[]{percent};
    }
}
