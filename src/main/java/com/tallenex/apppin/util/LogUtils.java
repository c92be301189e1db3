package com.tallenex.apppin.util;

import android.util.Log;

public class LogUtils {

    // Logged at error level, which log viewers show in red.
    public static void logRed(String tag, String msg) {
        Log.e(tag, msg);
    }
}
