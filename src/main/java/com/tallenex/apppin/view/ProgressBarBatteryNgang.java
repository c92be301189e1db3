package com.tallenex.apppin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal battery bar, filled from the left up to the level given to setProgress (0 to 100).
 */
public class ProgressBarBatteryNgang extends ProgressBar {

    public ProgressBarBatteryNgang(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }
}
