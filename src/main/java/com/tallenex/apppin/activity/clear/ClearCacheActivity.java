package com.tallenex.apppin.activity.clear;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.QuickChargeActivity;

import java.io.File;

/**
 * Deletes the caches this app can reach, its own cache folder and each installed app's
 * Android/data/&lt;package&gt;/cache on external storage (its own among them), and shows the size
 * freed.
 */
public class ClearCacheActivity extends QuickChargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textView3)).setText("Clear Cache");
        long freed = deleteContents(getCacheDir());
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            freed += deleteContents(new File(data, info.packageName + "/cache"));
        }
        ((TextView) findViewById(R.id.optimize_txt_result)).setText(Formatter.formatFileSize(this, freed) + " freed");
    }

    // Deletes what dir holds and returns the bytes of the files deleted; a missing dir gives 0.
    private static long deleteContents(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                long length = file.isDirectory() ? deleteContents(file) : file.length();
                if (file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }
}
