package com.tallenex.apppin.activity.clear;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.QuickChargeActivity;
import com.tallenex.apppin.util.Utils;

import java.text.DecimalFormat;

/**
 * Closes the background processes of the installed apps, as Boost RAM does, and shows the battery
 * temperature.
 */
public class CoolingActivity extends QuickChargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textView3)).setText("CPU Cooler");
        Utils.killBackgroundApps(this);
        // The sticky battery broadcast's temperature is in tenths of a degree Celsius.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        double temp = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
        ((TextView) findViewById(R.id.optimize_txt_result)).setText("Battery temperature: " + new DecimalFormat("#.#").format(temp) + " °C");
    }
}
