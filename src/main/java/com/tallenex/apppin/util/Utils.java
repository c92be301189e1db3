package com.tallenex.apppin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.tallenex.apppin.model.AppInfo;

import java.io.RandomAccessFile;
import java.util.ArrayList;

public class Utils {
    private static final long MB = 1024 * 1024;

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The installed apps that are not system apps, this one aside.
     */
    public static ArrayList<AppInfo> getListAppInstalledInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                list.add(new AppInfo(info.loadLabel(pm).toString(), info.packageName));
            }
        }
        return list;
    }

    /**
     * Closes the background processes of each installed app of getListAppInstalledInfo and
     * returns how many apps that was.
     */
    public static int killBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<AppInfo> apps = getListAppInstalledInfo(context);
        for (AppInfo app : apps) {
            am.killBackgroundProcesses(app.getPackname());
        }
        return apps.size();
    }

    /**
     * Busy fraction of all CPUs, 0 to 1, from two reads of /proc/stat 300 ms apart; -1 when it
     * can't be read.
     */
    public static float readUsage() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String first = reader.readLine();
            Thread.sleep(300);
            reader.seek(0);
            String second = reader.readLine();
            reader.close();
            return readUsage(first, second);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Busy share between two "cpu" lines of /proc/stat: of the time from user to steal that
     * passed, all but idle and iowait.
     */
    static float readUsage(String first, String second) {
        long[] before = cpuTimes(first);
        long[] after = cpuTimes(second);
        long total = after[1] - before[1];
        return (float) (total - (after[0] - before[0])) / total;
    }

    // {idle + iowait, user + nice + system + idle + iowait + irq + softirq + steal}
    private static long[] cpuTimes(String line) {
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length && i <= 8; i++) {
            total += Long.parseLong(fields[i]);
        }
        return new long[]{Long.parseLong(fields[4]) + Long.parseLong(fields[5]), total};
    }

    // Available memory in MB.
    public static long getFreeMemory(Context context) {
        return memoryInfo(context).availMem / MB;
    }

    // Total memory in MB.
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem / MB;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    // Size of the data partition, as whole MB followed by " MB".
    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize() / MB + " MB";
    }

    // Space of the data partition that apps may still use, as whole MB followed by " MB".
    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / MB + " MB";
    }
}
