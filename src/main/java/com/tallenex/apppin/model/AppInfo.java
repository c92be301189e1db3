/*
 * Holds an app's display label and package name. Utils.getListAppInstalledInfo builds it, and the
 * app list shows the label and loads the icon by package.
 */
package com.tallenex.apppin.model;

public class AppInfo {
    private final String appName;
    private final String packname;

    public AppInfo(String appName, String packname) {
        this.appName = appName;
        this.packname = packname;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackname() {
        return packname;
    }
}
