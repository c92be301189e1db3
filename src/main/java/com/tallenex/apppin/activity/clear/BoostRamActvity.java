package com.tallenex.apppin.activity.clear;

import android.os.Bundle;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.QuickChargeActivity;
import com.tallenex.apppin.util.Utils;

/**
 * Closes the background processes of the installed apps and shows how many apps that was and the
 * memory freed.
 */
public class BoostRamActvity extends QuickChargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textView3)).setText("Boost RAM");
        long before = Utils.getFreeMemory(this);
        int closed = Utils.killBackgroundApps(this);
        long freed = Math.max(0, Utils.getFreeMemory(this) - before);
        ((TextView) findViewById(R.id.optimize_txt_result)).setText(closed + " apps closed, " + freed + " MB freed");
    }
}
