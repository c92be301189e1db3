package com.tallenex.apppin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ezlife.batteryhealth.R;

/**
 * Vertical battery bar: an outline filled from the bottom up to the level given to setProgress (0
 * to 100).
 */
public class ProgressBarBatteryDoc extends ProgressBar {

    public ProgressBarBatteryDoc(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setProgressDrawable(context.getResources().getDrawable(R.drawable.battery_bar_doc));
    }
}
