/*
 * Shows live battery readings in a fragment. A receiver is registered in onResume and unregistered
 * in onPause. It copies the ACTION_BATTERY_CHANGED extras into fields, then refreshes the
 * percentage, progress bar, charging markers and details. initBatteryDetail reads those fields to
 * fill health, temperature, voltage and a capacity figure. It also estimates time left from
 * current readings and scales a BatteryCalc result into per-activity durations. Capacity comes
 * from reflection on the platform's internal PowerProfile class, so labels that depend on it are
 * left empty or unchanged when that lookup fails.
 */
package com.tallenex.apppin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.BaseActivity;
import com.tallenex.apppin.util.LogUtils;
import com.tallenex.apppin.util.SharedPreferencesGlobalUtil;
import com.tallenex.apppin.util.battery.BatteryCalc;
import com.tallenex.apppin.view.ProgressBarBatteryDoc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

public class FragmentBattery extends BaseFragment {
    /**
     * Scales the BatteryCalc figure together with 62.8 in initBatteryDetail; the worked example is
     * there.
     */
    private static float increasePercentOriginal = 0.995f ;

    /**
     * Public text copies of the latest level and formatted temperature. They stay empty until the
     * first broadcast is handled.
     */
    public String levelBattery = "", tempBattery = "";
    private ProgressBarBatteryDoc progressBarBattery;
    private TextView txtChargePin, txtPhanTramPin;
    /**
     * Raw extras from the latest broadcast. Each is 0 when its extra is absent, because that is
     * the default passed to getIntExtra. Temperature is in tenths of a degree Celsius and voltage
     * in millivolts, which is why they are later divided by 10 and 1000.
     */
    private int level, statusBattery, health, temperature, voltage, scale;
    private TextView tvHealth, tvAmpe, tvVol, tvTemperature, tvHealthTitle;
    private TextView tv_time_sleep, tv_time_phone_call, tv_time_2d_game, tv_time_3d_game, tv_time_take_photo, tv_time_use_gps, tv_time_music;
    private TextView tv_time_read_book, tv_time_record_video, tv_time_browsing, tv_time_movie;
    private CircleImageView bgFast, bgFull, bgLimit;
    private View line1, line2;
    /**
     * Set to this only after the view is inflated. The receiver checks it, so a broadcast cannot
     * touch the view fields while they are still null.
     */
    private FragmentBattery fragmentBattery;
    public FragmentBattery() {

    }

    public static FragmentBattery newInstance() {
        FragmentBattery fragment = new FragmentBattery();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. Later calls detach it from its previous parent so it
        // can be attached again. Any exception there, such as a null parent, is swallowed.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_battery, container, false);
            // setViewStatusBattery resolves colours through this field, and initBatteryDetail uses
            // it to get the battery service.
            activity = (BaseActivity) getActivity();
            fragmentBattery = this;
            setupLayout();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return view;
    }

    private void setupLayout() {
        tv_time_sleep = (TextView) view.findViewById(R.id.tv_time_sleep);
        tv_time_phone_call = (TextView) view.findViewById(R.id.tv_time_phone_call);
        tv_time_browsing = (TextView) view.findViewById(R.id.tv_time_browsing);
        tv_time_movie = (TextView) view.findViewById(R.id.tv_time_movie);
        tv_time_music = (TextView) view.findViewById(R.id.tv_time_music);
        tv_time_2d_game = (TextView) view.findViewById(R.id.tv_time_2d_game);
        tv_time_3d_game = (TextView) view.findViewById(R.id.tv_time_3d_game);
        tv_time_read_book = (TextView) view.findViewById(R.id.tv_time_read_book);
        tv_time_use_gps = (TextView) view.findViewById(R.id.tv_time_use_gps);
        tv_time_take_photo = (TextView) view.findViewById(R.id.tv_time_take_photo);
        tv_time_record_video = (TextView) view.findViewById(R.id.tv_time_record_video);
        tvTemperature = (TextView) view.findViewById(R.id.tv_battery_template);
        tvVol = (TextView) view.findViewById(R.id.tv_battery_voltage);
        tvAmpe = (TextView) view.findViewById(R.id.tv_battery_electric);
        tvHealth = (TextView) view.findViewById(R.id.tv_battery_health);
        tvHealthTitle = (TextView) view.findViewById(R.id.tv_battery_health_title);

        txtChargePin = (TextView) view.findViewById(R.id.battery_txt_charge_pin);
        txtPhanTramPin = (TextView) view.findViewById(R.id.battery_txt_sophantram_pin);
        progressBarBattery = (ProgressBarBatteryDoc) view.findViewById(R.id.battery_ProgressBarBattery);
        bgFast = (CircleImageView) view.findViewById(R.id.battery_line_fast_img);
        bgFull = (CircleImageView) view.findViewById(R.id.battery_line_full_img);
        bgLimit = (CircleImageView) view.findViewById(R.id.battery_line_limit_img);

        line1 = view.findViewById(R.id.battery_line_nap_1);
        line2 = view.findViewById(R.id.battery_line_nap_2);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // state at once. The labels fill on every resume without waiting for a change.
            // Registration failures are ignored.
            getActivity().registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume, so the receiver only runs while the
            // fragment is resumed. Errors such as unregistering a receiver that was never
            // registered are ignored.
            getActivity().unregisterReceiver(this.batteryInfoReceiver);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentBattery != null) {
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                // level is shown as a percent without dividing by scale. scale is only passed on
                // to BatteryCalc.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//%
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                statusBattery = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);//Nhiệt độ pin
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                LogUtils.logRed("XXX level pin", "---   " + level);
                levelBattery = String.valueOf(level);
                txtPhanTramPin.setText(level + "%");
                progressBarBattery.setProgress(level);
                // The fields are set first because both calls below read them rather than taking
                // the intent.
                setViewStatusBattery(statusBattery, level);
                initBatteryDetail();
            }
        }
    };

    public void initBatteryDetail() {
        // Each listed health constant sets its own text, and all of them use the same colour. A
        // value not listed, including the 0 default, leaves the previous text in place.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                tvHealth.setText(getString(R.string.battery_UNKNOWN));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                tvHealth.setText(getString(R.string.battery_GOOD));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                tvHealth.setText(getString(R.string.battery_OVERHEART));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                tvHealth.setText(getString(R.string.battery_DEAD));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                tvHealth.setText(getString(R.string.battery_OVER_VOLTAGE));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                tvHealth.setText(getString(R.string.battery_UNSPECIFIED_FAILURE));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                tvHealth.setText(getString(R.string.battery_COLD));
                tvHealth.setTextColor(Color.parseColor("#FFFFFE"));
                tvHealthTitle.setTextColor(Color.parseColor("#FFFFFE"));
                break;
        }
        // Tenths of a degree become degrees: 315 gives 31.5.
        double temp = temperature / 10.0;
        boolean isTempF = false;
        try {
            // The preference is a string. Boolean.valueOf is true only for "true" in any case, and
            // null gives false. When it is true the label shows Fahrenheit: 31.5 becomes 88.7.
            isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(getActivity(), "is_temp_F"));
        } catch (Exception e) {
        }
        if (!isTempF) {
            // The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 30.0 is
            // shown as "30".
            tempBattery = new DecimalFormat("#.#").format(temp);
        } else {
            tempBattery = new DecimalFormat("#.#").format(temp * 1.8 + 32);
        }
        tvTemperature.setText(tempBattery);
        // Millivolts become volts through double concatenation: 4123 gives "4.123".
        tvVol.setText(voltage / 1000.0 + "");
        // Capacity is scaled by the level fraction. A capacity of 3000 at level 45 gives 3000 ×
        // 0.45, rounded to "1350". An empty string is shown if the lookup failed.
        tvAmpe.setText(getBatteryCapacity((float) level / 100));

        try {
            BatteryManager mBatteryManager =
                    (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);

            // Both start at 1. Below API 21 the estimate below is therefore skipped, since it
            // needs a value greater than 1.
            long avgCurrent = 1l, currentNow = 1l;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.logRed("XXX",
                        mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) + "     "
                                + mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
                // These properties are in microamperes, and their sign can differ between charging
                // and discharging. Only magnitudes are kept below.
                avgCurrent =
                        mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
                currentNow = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

                if (avgCurrent < 0) {
                    avgCurrent = -avgCurrent;
                }
                if (currentNow < 0) {
                    currentNow = -currentNow;
                }
                // An average above 999,999 µA is replaced by the instantaneous reading before the
                // two are compared.
                if (avgCurrent > 999999L || avgCurrent < -999999L) {
                    avgCurrent = currentNow;
                }
            }
            if (currentNow > 1 || avgCurrent > 1) {
                // The smaller magnitude, in milliamperes, divided by 1.3 becomes the divisor. For
                // example, a minimum of 1,300,000 µA gives 1000, and capacity 1350 gives "1h 21m"
                // (1350/1000 = 1, 350/1000 × 60 = 21). A minimum below 2000 µA gives divisor 0, and
                // an empty capacity makes Integer.valueOf throw. Both are caught and leave the
                // label unchanged.
                long minCurrent = avgCurrent  < currentNow ? avgCurrent : currentNow;
                long drainPerHour =  (long) (minCurrent / 1000 / 1.3f);
                int capacityLeft = Integer.valueOf(getBatteryCapacity((float) level / 100));
                String timeBat = (capacityLeft / drainPerHour) + "h "
                        + (int) (((float) (capacityLeft % drainPerHour) / drainPerHour) * 60) + "m";
                txtChargePin.setText(timeBat);
            }

        } catch (Exception ex) {

        }


        // Only element 0 of the returned array is used. It is scaled by 0.995 and 62.8 and
        // truncated. For example, 100 gives (int) 6248.6 = 6248 minutes, which displays as "104h
        // 08m".
        int timeSleepRemaining = BatteryCalc.getBatteryRemainTime(getContext(), level, scale, 0)[0];
        initTimeRemaining((int) (timeSleepRemaining * increasePercentOriginal * 62.8f));
    }

    /**
     * Every row scales the same total by its own fixed fraction and truncates. For example, 600
     * minutes gives a phone-call time of (int) (600 × 0.135) = 81, shown as "1h 21m".
     */
    private void initTimeRemaining(int minutes) {
        tv_time_sleep.setText(convertminutes(minutes));
        tv_time_phone_call.setText(convertminutes((int) (minutes * 0.135f)));
        tv_time_browsing.setText(convertminutes((int) (minutes * 0.1595f)));
        tv_time_movie.setText(convertminutes((int) (minutes * 0.1302f)));
        tv_time_music.setText(convertminutes((int) (minutes * 0.1597f)));
        tv_time_2d_game.setText(convertminutes((int) (minutes * 0.12512f)));
        tv_time_3d_game.setText(convertminutes((int) (minutes * 0.11065)));
        tv_time_read_book.setText(convertminutes((int) (minutes * 0.1775)));
        tv_time_use_gps.setText(convertminutes((int) (minutes * 0.16596)));
        tv_time_take_photo.setText(convertminutes((int) (minutes * 0.1335)));
        tv_time_record_video.setText(convertminutes((int) (minutes * 0.1081f)));
    }

    /**
     * Everything is reset to tab_w first so highlights from an earlier broadcast don't persist.
     * While charging, up to 70 lights the first marker, 71 to 90 adds the second marker and line1,
     * and above 90 lights all. A full battery lights all; other statuses leave all unlit.
     */
    private void setViewStatusBattery(int statusBattery, int levelBattery) {
        bgFast.setColorFilter(ContextCompat.getColor(activity, R.color.tab_w));
        bgFull.setColorFilter(ContextCompat.getColor(activity, R.color.tab_w));
        bgLimit.setColorFilter(ContextCompat.getColor(activity, R.color.tab_w));
        line1.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_w));
        line2.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_w));
        if (statusBattery == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (levelBattery <= 70) {
                bgFast.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
            } else if (levelBattery <= 90) {
                bgFast.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
                bgFull.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
                line1.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_b));
            } else {
                bgFast.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
                bgFull.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
                bgLimit.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
                line1.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_b));
                line2.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_b));
            }
        } else if (statusBattery == BatteryManager.BATTERY_STATUS_FULL) {
            bgFast.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
            bgFull.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
            bgLimit.setColorFilter(ContextCompat.getColor(activity, R.color.tab_b));
            line1.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_b));
            line2.setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_b));
        }
    }

    /**
     * Splits minutes into whole hours and a remainder padded to two digits, so 125 gives "2h 05m".
     * Hours are not padded.
     */
    private String convertminutes(int t){
        int hours =    t / 60; //since both are ints, you get an int
        int minutes =  t % 60;
        return  hours + "h "+ String.format("%02d", minutes) + "m";
    }

    /**
     * Builds a new PowerProfile on each call, and the battery path calls it twice per broadcast.
     * The result is the rounded product of "battery.capacity" and percent, as a string. If either
     * reflective step throws, the stack trace is printed and "" is returned.
     */
    private String getBatteryCapacity(float percent) {
        String capacity = "";
        // power profile class
        Class powerProfileClass = null;
        // power profile instance
        Object powerProfile = null;
        try {
            powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(getActivity());
            Log.d("tag", "profile: " + powerProfile.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            // If the constructor step failed, powerProfile is null. Invoking the instance method
            // then throws, and the catch leaves capacity empty.
            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
            capacity = String.valueOf(Math.round(batteryCapacity * percent));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return capacity;
    }
}
