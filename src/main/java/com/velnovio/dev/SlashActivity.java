/*
 * Launch screen that decides where the app goes next and then finishes. In debug builds it can
 * instead install an APK passed in the launch intent. Otherwise it routes to the privacy screen
 * when no account is stored, or in any debug build, and to the startup screen, after starting
 * crash reporting, when one is.
 */
package com.velnovio.dev;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.genyuanxue.tv.R;
import com.velnovio.proxy.AppEnvironment;
import com.velnovio.proxy.Services;

public class SlashActivity extends BaseActivity {
    /**
     * Set only on the debug install path in onCreate; onActivityResult uses it on return from the
     * install-permission screen.
     */
    AppUpdater appUpdater;

    private void logDeviceType(){
        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(UI_MODE_SERVICE);
        // Only recorded through the stats logger; it does not change the flow.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Services.getStatsLogger().recordTiming("DeviceTypeRuntimeCheck","Running on a TV Device");
        } else {
            Services.getStatsLogger().recordTiming("DeviceTypeRuntimeCheck","Running on a non-TV Device");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1009 leads to installing the downloaded APK only in a debug build, and on
        // Android 8.0 or later only once package installs are allowed.
        if (requestCode == 1009 && Services.isDebug()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    appUpdater.installDownloadedApk();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);
        logDeviceType();
        Intent intent = getIntent();
        String action = intent.getAction();
        // A fresh empty Bundle, so neither route below forwards the incoming intent's extras.
        Bundle extras = new Bundle();
        // A debug launch with a data URI and ACTION_MAIN installs the APK at that path and returns
        // without routing or finishing.
        if(Services.isDebug() && intent.getData() != null && !TextUtils.isEmpty(action) && action.equals(Intent.ACTION_MAIN)){
             appUpdater = new AppUpdater(this);
             appUpdater.installApk(intent.getData().getPath());
            return;
        }

        // When the app is launched from the launcher while its task already has a root activity,
        // this duplicate instance just finishes.
        if (!isTaskRoot()) {
            Services.getEventReporter().logError(SlashActivity.class.getSimpleName(),"this activity is not root");
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        String user_account = Services.getPreferenceStore().getString("user_account");
        // In debug builds the ternary yields an empty string, so the privacy route is always
        // taken; in release builds only an empty account goes there.
        if (TextUtils.isEmpty(Services.isDebug() ? "" : user_account)) {
            ARouter.getInstance()
                    .build("/pxx/activity/PrivacyActivity")
                    .withAction(action)
                    .with(extras)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .navigation();
            finish();
        } else {
            AppEnvironment environment = Services.getAppEnvironment();
            // Crash reporting starts here for users with a stored account; others reach it only
            // through the privacy screen's agree callback.
            environment.startCrashReport();
            ARouter.getInstance()
                    .build("/pxx/activity/StartupActivity")
                    .withAction(action)
                    .with(extras)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .navigation();
            finish();
        }

    }
}
