// Stand-in for the com.lei.core debug panel, which no registry serves; not the real one.
package com.lei.core.page;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A debug panel page listing the app's package and version.
 */
public class AppInfoPage {

    private final Context context;

    public AppInfoPage(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return "App info";
    }

    public String getContent() {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "package: " + context.getPackageName() + "\nversion: " + version;
    }
}
