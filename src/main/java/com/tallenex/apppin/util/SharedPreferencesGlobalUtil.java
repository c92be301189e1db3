package com.tallenex.apppin.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesGlobalUtil {

    // The value stored under key in the app's shared preferences, null when there is none.
    public static String getValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
