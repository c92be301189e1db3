package com.tallenex.apppin.global;

import android.app.Application;

import com.tallenex.apppin.model.AppInfo;
import com.tallenex.apppin.util.Utils;

import java.util.ArrayList;

/**
 * Loads the list of installed apps off the main thread when the app starts.
 */
public class AppApplication extends Application {
    // Empty until the loading thread hands over the whole list.
    private volatile ArrayList<AppInfo> listAppInstall = new ArrayList<AppInfo>();

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread() {
            @Override
            public void run() {
                listAppInstall = Utils.getListAppInstalledInfo(AppApplication.this);
            }
        }.start();
    }

    public ArrayList<AppInfo> getListAppInstall() {
        return listAppInstall;
    }
}
