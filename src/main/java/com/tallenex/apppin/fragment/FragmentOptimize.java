/*
 * Builds a list whose header shows battery level, temperature and a bar above the installed apps,
 * and keeps that header current from battery broadcasts. The view is built once in onCreateView,
 * where setupLayout inflates the header, binds an empty list to the adapter and starts a
 * background thread that copies the app list into it on the main thread. onResume registers the
 * battery receiver and onPause removes it; the receiver writes to the header only after
 * onCreateView has set fragmentOptimize. The header button opens QuickChargeActivity.
 */
package com.tallenex.apppin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.BaseActivity;
import com.tallenex.apppin.activity.QuickChargeActivity;
import com.tallenex.apppin.adapter.AppNameAdapter;
import com.tallenex.apppin.model.AppInfo;
import com.tallenex.apppin.util.LogUtils;
import com.tallenex.apppin.util.SharedPreferencesGlobalUtil;
import com.tallenex.apppin.view.ProgressBarBatteryNgang;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows battery level and temperature in a list header above the installed apps, with a button
 * that opens QuickChargeActivity.
 */
public class FragmentOptimize extends BaseFragment {

    private ListView listView;
    /**
     * Read by the adapter and by the loader thread's size check, but changed only on the main
     * thread.
     */
    private ArrayList<AppInfo> listItem;
    // view pin
    private TextView txtPhanTram;
    private TextView txtNhietDo;
    private ProgressBarBatteryNgang progressBarBattery;
    private View btnOptimize;

    /**
     * Set to this fragment once the view is built; the receiver treats null as "header views not
     * ready".
     */
    private FragmentOptimize fragmentOptimize;

    private AppNameAdapter adapter;
    /**
     * Last values read from a battery broadcast; of these, level and temperature are the ones
     * displayed.
     */
    private int level;
    private int voltage;
    private int temperature;
    private int health;
    private int scale;

    private int statusBattery;

    public FragmentOptimize() {

    }

    public static FragmentOptimize newInstance() {
        FragmentOptimize fragment = new FragmentOptimize();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in the base-class field, so setupLayout, with its loader thread and
        // button listener, runs only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_optimize, container, false);
            activity = (BaseActivity) getActivity();
            fragmentOptimize = this;
            setupLayout();

        } else {
            // A reused view may still sit in its old parent and is detached first; with no parent
            // the call throws and the exception is ignored.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {

            }
        }
        return view;
    }


    private void setupLayout() {
        //view
        listView = (ListView) view.findViewById(R.id.optimize_listview);

        // Inflated without a parent and added before the adapter is set, which older ListView
        // versions require for header views.
        View header = activity.getLayoutInflater().inflate(R.layout.optimize_header, null);
        listView.addHeaderView(header);

        listItem = new ArrayList<AppInfo>();

        adapter = new AppNameAdapter(activity, listItem);
        listView.setAdapter(adapter);

        // load ngam
        new Thread() {
            @Override
            public void run() {

                try {
                    // A half-second pause before the first try.
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }

                // neu chua co app thuc hien
                int tries = 0;

                // Tries up to 50 times, 500 ms apart (about 25 seconds), until the installed-app
                // list is non-empty. The list is filled and refreshed on the main thread, where the
                // ListView reads it; a fill still queued from an earlier try is not repeated.
                while (tries < 50 && listItem.size() == 0) {

                    // Fetched on this background thread; the UI task below copies it only if the
                    // list is still empty, so a later try never adds it twice.
                    final ArrayList<AppInfo> listApp = activity.getAppApplication().getListAppInstall();

                    // update
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listItem.size() == 0) {
                                listItem.addAll(listApp);
                            }
                            // Runs even when nothing was added, so an earlier fill is still
                            // redrawn.
                            adapter.notifyDataSetChanged();

                        }
                    });

                    // sleep
                    try {
                        Thread.sleep(500);

                    } catch (InterruptedException e) {

                    }


                    tries++;
                }

            }
        }.start();


        // view pin
        txtPhanTram = (TextView) header.findViewById(R.id.optimize_txt_sophantram_pin);
        txtNhietDo = (TextView) header.findViewById(R.id.optimize_txt_nhietdo_pin);
        progressBarBattery = (ProgressBarBatteryNgang) header
                .findViewById(R.id.optimize_battery_progress);

        // The button is looked up in the header, not the fragment view, because the header is a
        // separate inflated layout.
        btnOptimize = header.findViewById(R.id.optimize_btn_optimize);
        btnOptimize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.changeActivity(QuickChargeActivity.class);

            }
        });

    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving before onCreateView has run are ignored, as the header views are
            // not yet looked up.
            if (fragmentOptimize != null) {

                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                statusBattery = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                LogUtils.logRed("XXX level pin", "---   " + level);

                String txt;
                // The raw value is treated as tenths of a degree Celsius, so 315 becomes 31.5.
                double temp = temperature / 10.0;
                boolean isTempF = false;
                try {
                    // The setting is stored as a string; anything other than "true" in any letter
                    // case, a null, or an exception leaves the display in Celsius.
                    isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(getActivity(), "is_temp_F"));
                } catch (Exception e) {
                }
                if (!isTempF) {

                    // At most one decimal place, so 31.0 shows as 31.
                    txt = new DecimalFormat("#.#").format(temp);
                } else {
                    // Fahrenheit: 31.5 becomes 88.7.
                    txt = new DecimalFormat("#.#").format(temp * 1.8 + 32);
                }


                txtPhanTram.setText(level + "%");
                txtNhietDo.setText(txt);

                // progress pin
                progressBarBattery.setProgress(level);


            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // ACTION_BATTERY_CHANGED is sticky, so the latest battery state arrives right after
            // registering and the header fills without waiting for a change; any failure is
            // ignored.
            getActivity().registerReceiver(this.batteryInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume; an exception, for example when that
            // registration failed, is ignored.
            getActivity().unregisterReceiver(this.batteryInfoReceiver);
        } catch (Exception e) {

        }

    }

}
