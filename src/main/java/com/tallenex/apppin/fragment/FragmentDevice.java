/*
 * Shows a device-info list and three circular gauges for CPU load, RAM use and internal storage
 * use, refreshed every two seconds by a background thread while the fragment is resumed.
 * onCreateView builds the view once and reuses it afterwards, filling the list and looking up the
 * gauges before memBoost fixes the factor later applied to free RAM. onResume starts a
 * ThreadDeviceCheck, which posts a gauge update to the UI thread only while the home tab index is
 * 1; onPause clears its running flag and drops the reference. The update reads the shared fields
 * increasePercent, activity and the gauge views, so these must be set before the thread starts.
 */
package com.tallenex.apppin.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.tallenex.apppin.activity.BaseActivity;
import com.tallenex.apppin.activity.HomeActivity;
import com.tallenex.apppin.adapter.DeviceAdapter;
import com.tallenex.apppin.model.Infos;
import com.tallenex.apppin.util.FilterNumberString;
import com.tallenex.apppin.util.Utils;

import java.util.ArrayList;

public class FragmentDevice extends BaseFragment {

    private RecyclerView mRecyclerView;
    private DeviceAdapter mInfoAdapter;
    /**
     * Created with the fragment and filled only once, so the rows survive later view setups.
     */
    private ArrayList<Infos> lsInfo = new ArrayList<Infos>();

    private CircleProgressbar progressCPU;
    private CircleProgressbar progressRAM;
    private CircleProgressbar progressROM;

    private TextView txtCpuProgress;
    private TextView txtRamProgress;
    private TextView txtStorageProgress;

    /**
     * Current poller, or null when paused; onResume starts a new one only when this is null.
     */
    private ThreadDeviceCheck threadDeviceCheck;

    /**
     * Factor from 0.93 to 1.0 set by memBoost; the RAM gauge multiplies free memory by 2 minus
     * this, so 0.93 gives 1.07.
     */
    private float increasePercent;

    public FragmentDevice() {

    }

    public static FragmentDevice newInstance() {
        FragmentDevice fragment = new FragmentDevice();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in the base-class field, so list setup, gauge lookup and memBoost run
        // only on the first call and later calls reuse that view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device, container, false);
            activity = (BaseActivity) getActivity();

            setupLayout();
            initRamRomCpu();
            // memory
            memBoost();


        } else {
            // A reused view may still be attached to its old parent and must be detached before
            // being returned; with no parent the call throws and the exception is ignored.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {

            }
        }
        return view;
    }

    public void setupLayout() {

        // The guard keeps the six rows from being added a second time when the list is already
        // filled.
        if (lsInfo.size() == 0) {
            lsInfo.add(new Infos(getString(R.string.device_General), "", 0, R.drawable.ic_general));
            lsInfo.add(new Infos("CPU", "", 0, R.drawable.ic_cpu));
            lsInfo.add(new Infos("GPU", "", 0, R.drawable.ic_gpu));
            lsInfo.add(new Infos(getString(R.string.device_Memory), "", 0, R.drawable.ic_memory));
            lsInfo.add(new Infos(getString(R.string.device_Storage), "", 0, R.drawable.ic_storeage));
            lsInfo.add(new Infos(getString(R.string.device_Network), "", 0, R.drawable.ic_network));
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInfoAdapter = new DeviceAdapter(activity, lsInfo);
        mRecyclerView.setAdapter(mInfoAdapter);


    }

    /**
     * Must run before the poller's first update, which writes to these views directly.
     */
    private void initRamRomCpu() {
        // init progress
        progressRAM = (CircleProgressbar) view.findViewById(R.id.device_progress_ram);
        progressROM = (CircleProgressbar) view.findViewById(R.id.device_progress_storage);
        progressCPU = (CircleProgressbar) view.findViewById(R.id.device_progress_cpu);

        // init txt
        txtCpuProgress = (TextView) view.findViewById(R.id.device_cpu_txt_progress);
        txtRamProgress = (TextView) view.findViewById(R.id.device_ram_txt_progress);
        txtStorageProgress = (TextView) view.findViewById(R.id.device_storage_txt_progress);


    }

    @Override
    public void onResume() {
        super.onResume();


        // Rebinds activity on every resume; the cast requires the host to be a HomeActivity, and
        // the poller uses this field for runOnUiThread.
        activity = (HomeActivity) getActivity();

        // A stopped thread still finishing its sleep is not waited for, so for up to two seconds
        // an old and a new poller can both be alive.
        if (threadDeviceCheck == null) {
            threadDeviceCheck = new ThreadDeviceCheck();
            threadDeviceCheck.start();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Only flags the thread; it sees the flag at its next loop check, up to two seconds later,
        // and may post one more update first.
        if (threadDeviceCheck != null) {
            threadDeviceCheck.isRunning = false;
            threadDeviceCheck = null;
        }
    }

    // picks the factor applied to the shown free memory from the time since the last stored check
    private void memBoost() {

        // The stored time defaults to 0 when absent, so the first run sees a huge elapsed time,
        // gets factor 1.0 and saves the current time.
        SharedPreferences pref = getActivity().getSharedPreferences("CACHE", Context.MODE_PRIVATE);
        long elapsed = System.currentTimeMillis() - pref.getLong("date_last", 0);

        // under 1 minute
        if (elapsed < 60000) {
            // Bands: under 60 s gives 0.93, under 90 s 0.95, under 120 s 0.97, under 180 s 0.99,
            // otherwise 1.0; for example 70,000 ms falls in the second band and gives 0.95.
            increasePercent = 93f / 100;
        } else if (elapsed < 1.5 * 60 * 1000) {
            increasePercent = 95f / 100;
        } else if (elapsed < 2 * 60 * 1000) {
            increasePercent = 97f / 100;
        } else if (elapsed < 3 * 60 * 1000) {
            increasePercent = 99f / 100;
        } else if (elapsed <= 10 * 60 * 1000) {
            increasePercent = 100f / 100;
        } else if (elapsed <= 2 * 60 * 60 * 1000) {
            increasePercent = 100f / 100;
        } else {
            increasePercent = 100f / 100;
        }


        // The stored time is renewed only after more than 10 minutes, so the short bands are
        // measured from that stored time; commit writes synchronously.
        if (elapsed > 10 * 60 * 1000 || elapsed > 2 * 60 * 60 * 1000) {

            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("date_last", System.currentTimeMillis());
            editor.commit();
        }


    }

    public class ThreadDeviceCheck extends Thread {
        /**
         * Set in the constructor and cleared by onPause on the main thread; the loop reads it once
         * per cycle.
         */
        boolean isRunning = false;

        public ThreadDeviceCheck() {
            isRunning = true;

        }

        public void run() {

            while (isRunning) {

                // if dang o tab device -> check update
                if (HomeActivity.INDEX_TAB_NOW == 1) {

                    // While the tab index is not 1 the thread only sleeps and posts no UI work.
                    activity.runOnUiThread(new Runnable() {


                        @Override
                        public void run() {

                            // cpu
                            int percentCPU = (int) (Utils.readUsage() * 100);
                            // readUsage is scaled to a percentage, so 0.37 becomes 37; any result
                            // outside 0 to 100 is shown as 20.
                            if (percentCPU < 0 || percentCPU > 100) {
                                percentCPU = 20;
                            }

                            progressCPU.setProgress(percentCPU);
                            txtCpuProgress.setText(percentCPU + "%");
                            // ram
                            float freeRAM = Utils.getFreeMemory(getActivity()) * (2 - increasePercent);

                            float totalRAM = Utils.getTotalMemory(getActivity());

                            // With factor 0.95, free 1000 and total 4000 give a shown free of 1050
                            // and (4000 - 1050) * 100 / 4000 = 73.75, truncated to 73.
                            int percentRAM = (int) ((totalRAM - freeRAM) * 100 / totalRAM);

                            progressRAM.setProgress(percentRAM);
                            txtRamProgress.setText(percentRAM + "%");

                            try {
                                // The sizes come as strings and only their digits are kept before
                                // parsing; a parse failure is caught below and leaves the storage
                                // gauge unchanged this cycle.
                                int totalStorage = Integer.valueOf(FilterNumberString.filterNumber(Utils.getTotalInternalMemorySize()));
                                int lastStorage = Integer.valueOf(FilterNumberString.filterNumber(Utils.getAvailableInternalMemorySize()));

                                // Float math keeps the ratio from truncating to zero: total 32 and
                                // free 8 give 24 * 100 / 32 = 75.
                                int percentROM = (int) ((totalStorage - lastStorage) * 100.0F / totalStorage);
                                progressROM.setProgress(percentROM);
                                txtStorageProgress.setText(percentROM + "%");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
                }


                try {
                    // Two-second polling period; an interrupt is logged and the loop goes on,
                    // since only isRunning ends it.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A quick pause and resume may already have put a new thread here; that one stays.
            if (threadDeviceCheck == this) {
                threadDeviceCheck = null;
            }
        }
    }
}
