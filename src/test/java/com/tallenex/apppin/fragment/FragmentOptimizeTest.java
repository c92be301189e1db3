/*
 * Robolectric tests for the Optimize tab, running under an application class that installs two
 * user packages and one system package before the real startup runs. The first test waits for the
 * app list, checks battery level and temperature in both units, then follows the Optimize button
 * into QuickChargeActivity and through its done step. The second checks that the list's adapter
 * stays consistent with a layout forced after background loading.
 */
package com.tallenex.apppin.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.HomeActivity;
import com.tallenex.apppin.activity.QuickChargeActivity;
import com.tallenex.apppin.global.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.tallenex.apppin.Helpers.idle;
import static com.tallenex.apppin.Helpers.sendBattery;
import static com.tallenex.apppin.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FragmentOptimizeTest.TwoAppsApplication.class)
public class FragmentOptimizeTest {

    /** The app as it starts on a device with two apps installed beside it, and a system app. */
    public static class TwoAppsApplication extends AppApplication {
        @Override
        public void onCreate() {
            install("com.example.alpha", "Alpha", 0);
            install("com.example.beta", "Beta", 0);
            // FLAG_SYSTEM marks this package as a system app.
            install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
            // The installs come before super.onCreate so anything AppApplication reads at startup
            // already finds them.
            super.onCreate();
        }

        private void install(String packageName, String label, int flags) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            // The package manager uses nonLocalizedLabel as the app's label, which gives the rows
            // their names "Alpha" and "Beta".
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = flags;
            shadowOf(getPackageManager()).installPackage(info);
            // A solid blue icon gives each row's image view a drawable to show.
            shadowOf(getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        }
    }

    @Test
    public void listsAppsAndOptimizes() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4000);
        ListView list = home.findViewById(R.id.optimize_listview);
        // The rows fill in asynchronously, so the test waits until the list has three child views
        // before checking them.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alpha", rowName(list, 1));
        assertEquals("Beta", rowName(list, 2));
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.item_app_name_img)).getDrawable());
        assertEquals("45%", ((TextView) home.findViewById(R.id.optimize_txt_sophantram_pin)).getText().toString());
        assertEquals("31.5", ((TextView) home.findViewById(R.id.optimize_txt_nhietdo_pin)).getText().toString());
        assertEquals(45, ((ProgressBar) home.findViewById(R.id.optimize_battery_progress)).getProgress());
        // The unit setting is stored as the string "true", not a boolean.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("is_temp_F", "true").commit();
        // The battery broadcast is sent again because the readout changes only on the next battery
        // update.
        sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4000);
        // 31.5 °C × 9 / 5 + 32 = 88.7 °F.
        assertEquals("88.7", ((TextView) home.findViewById(R.id.optimize_txt_nhietdo_pin)).getText().toString());

        home.findViewById(R.id.optimize_btn_optimize).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickChargeActivity.class.getName(), started.getComponent().getClassName());

        QuickChargeActivity charge = Robolectric.buildActivity(QuickChargeActivity.class, started).setup().get();
        View done = charge.findViewById(R.id.layout_action_done);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, done.getVisibility());
        // Once the done layout is visible, the optimize layout is expected to hold exactly two
        // children.
        assertEquals(2, ((RelativeLayout) charge.findViewById(R.id.optimize_layout)).getChildCount());
        charge.onBackPressed();
        // Back is expected to do nothing here; only the done button finishes the screen.
        assertFalse(charge.isFinishing());
        charge.findViewById(R.id.optimize_btn_optimize_done).performClick();
        assertTrue(charge.isFinishing());
    }

    @Test
    public void appsReachTheListOnTheMainThread() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.optimize_listview);
        // The loader has read the apps while the main thread waits; a layout now must still match.
        Thread.sleep(1200);
        // Raising the height by one forces a fresh layout pass. ListView throws during layout if
        // its adapter's count changed without a notification on the main thread, so this catches
        // apps handed over off that thread.
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
    }

    private static String rowName(ListView list, int position) {
        // idle() runs before the row is read, as in the other helpers.
        idle();
        return ((TextView) list.getChildAt(position).findViewById(R.id.item_app_name_txt)).getText().toString();
    }
}
