/*
 * Opens HomeActivity, moves to the battery tab and feeds it sticky ACTION_BATTERY_CHANGED
 * broadcasts through Helpers.sendBattery, which also idles the main looper. The tests then read
 * the text views, the progress bar, the stage markers and the estimated times. sendBattery takes
 * level, status, health, temperature in tenths of a degree and voltage in millivolts, with scale
 * fixed at 100.
 */
package com.tallenex.apppin.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.HomeActivity;
import com.tallenex.apppin.util.battery.BatteryCalc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tallenex.apppin.Helpers.idle;
import static com.tallenex.apppin.Helpers.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentBatteryTest {
    private HomeActivity home;

    /**
     * Runs before each test. The app starts on tab 2, so the battery tab is clicked first.
     */
    @Before
    public void openBatteryTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnBattery).performClick();
        idle();
    }

    @Test
    public void showsEachBroadcast() {
        sendBattery(45, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4123);
        assertEquals("45%", text(R.id.battery_txt_sophantram_pin));
        assertEquals(45, ((ProgressBar) home.findViewById(R.id.battery_ProgressBarBattery)).getProgress());
        assertEquals("Good", text(R.id.tv_battery_health));
        // 315 tenths gives 31.5; at 300 below the text drops the zero and reads 30.
        assertEquals("31.5", text(R.id.tv_battery_template));
        // 4123 mV reads as volts, 4.123; 4350 gives 4.35 with the trailing zero dropped.
        assertEquals("4.123", text(R.id.tv_battery_voltage));
        assertStage(true, false, false, false, false);
        // 45 × 0.995 × 62.8 gives 2811 minutes of sleep; phone calls take 0.135 of it.
        assertEquals("46h 51m", text(R.id.tv_time_sleep));
        // 2811 × 0.135 is 379.485, cut to 379 minutes, which is 6h 19m.
        assertEquals("6h 19m", text(R.id.tv_time_phone_call));
        // 303 minutes; minutes under ten keep a leading zero.
        assertEquals("5h 03m", text(R.id.tv_time_record_video));

        sendBattery(95, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_OVERHEAT, 300, 4350);
        assertEquals("95%", text(R.id.battery_txt_sophantram_pin));
        assertEquals(95, ((ProgressBar) home.findViewById(R.id.battery_ProgressBarBattery)).getProgress());
        assertEquals("Overheat", text(R.id.tv_battery_health));
        assertEquals("30", text(R.id.tv_battery_template));
        assertEquals("4.35", text(R.id.tv_battery_voltage));
        assertStage(true, true, true, true, true);
        // 95 × 0.995 × 62.8 is 5936.17, so 5936 minutes, 98h 56m.
        assertEquals("98h 56m", text(R.id.tv_time_sleep));

        // The preference is stored as the string "true", not as a boolean.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("is_temp_F", "true").commit();
        sendBattery(95, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4350);
        // 31.5 °C × 9 / 5 + 32 is 88.7 °F.
        assertEquals("88.7", text(R.id.tv_battery_template));
    }

    @Test
    public void timeLeftTakesTheCurrentInMicroamperes() {
        BatteryManager battery = (BatteryManager) home.getSystemService(Context.BATTERY_SERVICE);
        // Both the instant and the average current are set, so the result does not depend on which
        // one is read. The negative discharge value still gives a positive time.
        shadowOf(battery).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -390000);
        shadowOf(battery).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, -390000);
        sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4123);
        // 45% of the 1000 mAh that the test device rates, at 390 mA divided by 1.3: 450 / 300.
        assertEquals("1h 30m", text(R.id.battery_txt_charge_pin));
    }

    @Test
    public void stageMarkersFollowChargingLevel() {
        // At 70% charging only the fast marker is lit. By 80% full and the first line join, and by
        // 91% all are lit.
        sendBattery(70, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 300, 4000);
        assertStage(true, false, false, false, false);
        sendBattery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 300, 4000);
        assertStage(true, true, false, true, false);
        sendBattery(91, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 300, 4000);
        assertStage(true, true, true, true, true);
        // A discharging broadcast clears every marker, even at 95%, so the stage follows the
        // charging status as well as the level.
        sendBattery(95, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 300, 4000);
        assertStage(false, false, false, false, false);
    }

    @Test
    public void batteryCalcGivesThePercentOfScale() {
        // 90 of a scale of 200 is 45 percent.
        assertEquals(45, BatteryCalc.getBatteryRemainTime(home, 90, 200, 0)[0]);
        // A broadcast without a scale keeps the level.
        assertEquals(45, BatteryCalc.getBatteryRemainTime(home, 45, 0, 0)[0]);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // Lit markers and lines are tab_b, the others tab_w.
    private void assertStage(boolean fast, boolean full, boolean limit, boolean line1, boolean line2) {
        // Markers are checked by their tint filter, and the two lines below by their background
        // colour.
        assertMarker(fast, R.id.battery_line_fast_img);
        assertMarker(full, R.id.battery_line_full_img);
        assertMarker(limit, R.id.battery_line_limit_img);
        assertEquals(color(line1), ((ColorDrawable) home.findViewById(R.id.battery_line_nap_1).getBackground()).getColor());
        assertEquals(color(line2), ((ColorDrawable) home.findViewById(R.id.battery_line_nap_2).getBackground()).getColor());
    }

    private void assertMarker(boolean lit, int id) {
        // The filters are compared by colour and SRC_ATOP mode, not by identity.
        assertEquals(new PorterDuffColorFilter(color(lit), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) home.findViewById(id)).getColorFilter());
    }

    private int color(boolean lit) {
        return ContextCompat.getColor(home, lit ? R.color.tab_b : R.color.tab_w);
    }
}
