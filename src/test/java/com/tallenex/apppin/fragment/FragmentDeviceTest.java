/*
 * Robolectric tests for the Device tab, which shows RAM, storage and CPU use filled in by a
 * polling FragmentDevice.ThreadDeviceCheck thread. Tests set memory and storage through shadows,
 * start HomeActivity through a shared controller, switch to the tab and wait for its RAM text to
 * fill. The RAM figure scales free memory by a factor chosen from the time since the check stored
 * as "date_last" in the "CACHE" preferences. Each test ends with the activity paused in @After,
 * and the last test checks that pausing leaves no polling thread alive.
 */
package com.tallenex.apppin.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashSet;
import java.util.Set;

import static com.tallenex.apppin.Helpers.idle;
import static com.tallenex.apppin.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentDeviceTest {
    /**
     * The product 1048576 fits in an int; each use multiplies it by a long, so larger sizes don't
     * overflow.
     */
    private static final long MB = 1024 * 1024;
    private ActivityController<HomeActivity> controller;

    @After
    public void stopPolling() {
        // Every test calls start(), so the controller is set by the time this runs.
        controller.pause();
    }

    @Test
    public void showsUseOnItsTabOnly() throws InterruptedException {
        // These are 4000 MB total and 1070 MB available, the numbers behind the 73% below.
        setMemory(4000, 1070);
        // 1000 MB, 250 MB of it available: 75% used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256000, 64000, 64000);
        HomeActivity home = start();
        // The sleep lets the polling run while another tab shows; the RAM text must still be
        // empty, so figures reach the tab only while it is open.
        Thread.sleep(2200);
        idle();
        assertEquals("", text(home, R.id.device_ram_txt_progress));

        home.findViewById(R.id.btnDevice).performClick();
        waitFor(() -> text(home, R.id.device_ram_txt_progress).length() > 0);
        // A first run has no stored time: the factor is 1, (4000 - 1070) × 100 / 4000 = 73.
        assertEquals("73%", text(home, R.id.device_ram_txt_progress));
        assertEquals("75%", text(home, R.id.device_storage_txt_progress));
        // CPU use is read live from the host, so only its range is checked.
        int cpu = Integer.parseInt(text(home, R.id.device_cpu_txt_progress).replace("%", ""));
        assertTrue(cpu >= 0 && cpu <= 100);

        RecyclerView rows = home.findViewById(R.id.recycler_view);
        // The list has six rows, and the first row's title and icon are checked against the
        // layout.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("General", ((TextView) rows.getChildAt(0).findViewById(R.id.item_device_title)).getText().toString());
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.item_device_img)).getDrawable());
    }

    @Test
    public void memBoostFactorFollowsTimeSinceLastCheck() throws InterruptedException {
        // With 1000 MB total and 500 MB free, plain use is 50%. At 1.07 free counts as 535, giving
        // (1000 - 535) × 100 / 1000 = 46.5, shown as 46%. At 1.03 it counts as 515, giving 48.5,
        // shown as 48%.
        setMemory(1000, 500);
        // Under a minute since the stored check: free memory counts 1.07 times, and the time stays.
        long lastCheck = System.currentTimeMillis() - 30 * 1000;
        prefs().edit().putLong("date_last", lastCheck).commit();
        assertEquals("46%", ramOnDeviceTab());
        // Under a minute the stored check time is left as it was.
        assertEquals(lastCheck, prefs().getLong("date_last", 0));
        // Pausing here ends the polling for this activity before the next start builds a fresh one
        // on the same controller field.
        controller.pause();

        // Between 1.5 and 2 minutes: 1.03 times.
        prefs().edit().putLong("date_last", System.currentTimeMillis() - 100 * 1000).commit();
        assertEquals("48%", ramOnDeviceTab());
        controller.pause();

        // Over 10 minutes: free memory as it is, and the check time moves to now.
        prefs().edit().putLong("date_last", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        assertEquals("50%", ramOnDeviceTab());
        // After more than 10 minutes the stored time is rewritten, so it now lies within the last
        // minute.
        assertTrue(System.currentTimeMillis() - prefs().getLong("date_last", 0) < 60 * 1000);
    }

    @Test
    public void quickResumeLeavesNoThreadPolling() throws InterruptedException {
        // Threads left alive by earlier tests are noted first, so that only threads from this test
        // are counted.
        Set<Thread> before = pollingThreads();
        start();
        // The first thread ends after its sleep, once the second has taken its place.
        controller.pause().resume();
        Thread.sleep(2500);
        controller.pause();
        // This second wait gives the thread running at the pause time to finish its sleep and end.
        Thread.sleep(2500);
        Set<Thread> running = pollingThreads();
        running.removeAll(before);
        assertEquals(0, running.size());
        // Resuming again leaves a resumed activity for the @After pause, as in the other tests.
        controller.resume();
    }

    private static Set<Thread> pollingThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only live threads of the fragment's polling class count; a thread of that class that
            // has ended does not.
            if (thread instanceof FragmentDevice.ThreadDeviceCheck && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private String ramOnDeviceTab() throws InterruptedException {
        HomeActivity home = start();
        home.findViewById(R.id.btnDevice).performClick();
        waitFor(() -> text(home, R.id.device_ram_txt_progress).length() > 0);
        return text(home, R.id.device_ram_txt_progress);
    }

    private HomeActivity start() {
        // The controller is kept in the field so that tests and stopPolling can pause the most
        // recent activity.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    private static void setMemory(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb * MB;
        info.availMem = availableMb * MB;
        Context app = RuntimeEnvironment.getApplication();
        // The shadow ActivityManager hands this MemoryInfo to later getMemoryInfo calls.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and "CACHE" is the file the tab reads "date_last" from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("CACHE", 0);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
