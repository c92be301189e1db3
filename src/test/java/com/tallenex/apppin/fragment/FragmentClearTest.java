/*
 * Robolectric tests for the Clear tab of HomeActivity, each starting with two extra packages
 * installed and that tab already open. A test taps one of the tab's buttons, checks which screen
 * its intent starts, then builds that screen from the same intent and reads its result text. The
 * cases are cache clearing with storage permission granted, the refused permission path, RAM
 * boosting and the cooler's temperature readout.
 */
package com.tallenex.apppin.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.HomeActivity;
import com.tallenex.apppin.activity.clear.BoostRamActvity;
import com.tallenex.apppin.activity.clear.ClearCacheActivity;
import com.tallenex.apppin.activity.clear.CoolingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static com.tallenex.apppin.Helpers.idle;
import static com.tallenex.apppin.Helpers.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentClearTest {
    private HomeActivity home;

    @Before
    public void openClearTabWithTwoApps() {
        // Both packages are installed before the activity is built, so it sees them from its first
        // start; the boost test's "2 apps closed" count rests on exactly these two.
        for (String packageName : Arrays.asList("com.example.alpha", "com.example.beta")) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnClear).performClick();
        idle();
    }

    @Test
    public void clearCacheDeletesTheAppsExternalCaches() throws IOException {
        // The permission is granted before the tap, so the click starts ClearCacheActivity at once
        // instead of asking for permission as in the refused case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two files hold 700 + 300 = 1000 bytes in all, which the expected text below shows as
        // "1.00 kB".
        File alpha = cacheFile("com.example.alpha", 700);
        File beta = cacheFile("com.example.beta", 300);

        TextView result = open(R.id.fragment_clear_btn_clear_cache, ClearCacheActivity.class);
        assertFalse(alpha.exists());
        assertFalse(beta.exists());
        assertEquals("1.00 kB freed", result.getText().toString());
    }

    @Test
    public void refusedPermissionOpensNothingAndSaysWhy() {
        // No permission is granted in this test, so the tap goes to a permission request instead
        // of opening a screen.
        home.findViewById(R.id.fragment_clear_btn_clear_cache).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The system's permission dialog.
        shadowOf(home).getNextStartedActivity();

        // This feeds a denial back through the activity's own result callback, as the system
        // would.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Storage permission is needed to clear the cache", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostRamClosesTheInstalledApps() {
        TextView result = open(R.id.fragment_clear_btn_boost_ram, BoostRamActvity.class);
        assertTrue(result.getText().toString().startsWith("2 apps closed, "));
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the last package passed to killBackgroundProcesses, and either
        // installed package satisfies the prefix check.
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));
    }

    @Test
    public void coolerShowsTheBatteryTemperature() {
        // The temperature is given in tenths of a degree, as the battery broadcast carries it, so
        // 315 should read as 31.5 °C.
        sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4000);
        TextView result = open(R.id.fragment_clear_btn_cpu_cooler, CoolingActivity.class);
        assertEquals("Battery temperature: 31.5 °C", result.getText().toString());
    }

    // Taps the button, checks that it starts screen, and builds that screen: its result text.
    private TextView open(int button, Class<? extends Activity> screen) {
        home.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Comparing the class name fails the test at once if a button opens the wrong screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the captured intent so it gets whatever extras the tab put
        // there.
        return Robolectric.buildActivity(screen, started).setup().get().findViewById(R.id.optimize_txt_result);
    }

    private static File cacheFile(String packageName, int size) throws IOException {
        // The path follows the external storage layout Android/data/<package>/cache, where the
        // clear-cache screen is expected to find it.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
        dir.mkdirs();
        File file = new File(dir, "cached.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A zeroed array of the given size makes the file length exactly that many bytes.
            out.write(new byte[size]);
        }
        return file;
    }
}
