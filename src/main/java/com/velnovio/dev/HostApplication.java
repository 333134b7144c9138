/*
 * Application class that, when the process starts, registers the app's services and then sets up
 * debug tooling, the downloader, screen scaling and the router. onCreate runs initSdks first, so
 * every later step finds the registered implementations. The static instance is set in the
 * constructor and read by the preference store, the activity finisher and crash setup. Crash
 * reporting is not started in onCreate; it starts through the AppEnvironment hook, and only once a
 * user account is stored.
 */
package com.velnovio.dev;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.download.DownloadProxy;
import com.base.common.download.impl.FileDownloadManager;
import com.lei.core.DebugTool;
import com.lei.core.page.AppInfoPage;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.ProcessUtils;
import com.velnovio.framework.ActivityStackApplication;
import com.velnovio.framework.sp.SharedPrefs;
import com.velnovio.impl.TabletDeviceChecker;
import com.velnovio.lifecycle.api.LifecycleManager;
import com.velnovio.proxy.AppEnvironment;
import com.velnovio.proxy.FilePickerCompat;
import com.velnovio.proxy.ModuleMarker;
import com.velnovio.proxy.PreferenceStore;
import com.velnovio.proxy.Refreshable;
import com.velnovio.proxy.Services;
import com.velnovio.proxy.StatsLogger;
import com.velnovio.proxy.web.JsCallHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

public class HostApplication extends ActivityStackApplication {

    /**
     * Set when the framework constructs the application, before onCreate, so it is non-null for
     * code that runs after that.
     */
    private static HostApplication instance;
    /**
     * Guards initCrashReport so the reporter is initialised at most once per process.
     */
    private static boolean crashInitialized;

    public HostApplication() {
        instance = this;
    }

    private void initSdks() {
        // Lifecycle tracking and the service registry are both initialised before any service is
        // registered below.
        LifecycleManager.init(this);
        Services.initServices(this);

        Services.register(AppEnvironment.class, new AppEnvironment() {
            @Override
            public String getChannel() {
                return ChannelUtils.getChannel(getContext());
            }

            @Override
            public Context getContext() {
                return HostApplication.this;
            }

            @Override
            public void finishSlashActivity() {
                // Uses the static instance rather than the enclosing this; after construction both
                // refer to the same object.
                instance.finishActivitiesOf(SlashActivity.class);
            }

            @Override
            public void startCrashReport() {
                initCrashReport();
            }

            @Override
            public String getVersionName(boolean isDebug) {
                // Returns the same fixed version string whatever isDebug is; initCrashReport
                // reports that same string.
                return "1.0.2.2";
            }

            @Override
            public String getPackageName() {
                return "com.genyuanxue.tv";
            }
        });
        Services.register(Refreshable.class, new Refreshable() {
            @Override
            public void refresh() {

            }
        });

        Services.register(ModuleMarker.class, new ModuleMarker() {
        });
        Services.register(FilePickerCompat.class, new DefaultFilePickerCompat());
        Services.register(JsCallHandler.class, new DefaultJsCallHandler());

        Services.register(PreferenceStore.class, new PreferenceStore() {

            @Override
            public void putString(String key, String value) {
                SharedPrefs.getInstance(instance).putString(key, value);
            }

            @Override
            public String getString(String key) {
                // A missing key reads as an empty string, which initCrashReport treats as no
                // stored account.
                return SharedPrefs.getInstance(instance).getString(key, "");
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) {
                return SharedPrefs.getInstance(instance).getBoolean(key, defValue);
            }
        });

        Services.register(StatsLogger.class, new StatsLogger() {
            @Override
            public void recordEvent(String tag, String logString) {
                Services.getEventReporter().logEvent(tag, logString);
            }

            @Override
            public void recordError(String tag, String logString) {
                Services.getEventReporter().logError(tag, logString);
            }

            @Override
            public void recordTiming(String tag, String logString) {
                // Timing records go to the event reporter as warnings, so the retry and
                // device-type logs appear at warning level.
                Services.getEventReporter().logWarning(tag, logString);
            }
        });

    }

    private void initAutoSize(){
        AutoSize.checkAndInit(this);
        // Both branches use a 1920x1080 dp landscape design. Only the non-large-screen branch also
        // sets base-on-width, so there scaling follows the screen width.
        if(TabletDeviceChecker.isLargeScreen()) {
            AutoSizeConfig.getInstance()
                    .setLog(false)
                    .setCustomFragment(true)
                    .setVertical(false)
                    .setDesignWidthInDp(1920)
                    .setDesignHeightInDp(1080);
        }else {
            AutoSizeConfig.getInstance()
                    .setLog(false)
                    .setBaseOnWidth(true)
                    .setCustomFragment(true)
                    .setVertical(false)
                    .setDesignWidthInDp(1920)
                    .setDesignHeightInDp(1080);
        }
        AutoSizeConfig.getInstance().setOnAdaptListener(new ScreenAdaptListener());
    }

    /**
     * Before each page is adapted, refreshes AutoSize's cached screen size when the activity's
     * real width differs from it, for example after a display change, so scaling uses the current
     * dimensions.
     */
    private static class ScreenAdaptListener implements onAdaptListener {
        @Override
        public void onAdaptBefore(Object target, Activity activity) {
            if (activity == null) return;
            int beforeScreenWidth = AutoSizeConfig.getInstance().getScreenWidth();
            int[] currentScreen = ScreenUtils.getScreenSize(activity);
            DebugLog.debug("AndroidAutoSize", ScreenAdaptListener.class.getSimpleName() + "," +
                    activity.getClass().getSimpleName() + ",onAdaptBefore,beforeScreenWidth:" +
                    beforeScreenWidth + ",currentScreen:" + currentScreen[0] + '*' + currentScreen[1]);
            // Only a width change triggers the update; a change in height alone keeps the old
            // cached height.
            if (beforeScreenWidth != currentScreen[0]) {
                AutoSizeConfig.getInstance().setScreenWidth(currentScreen[0]);
                AutoSizeConfig.getInstance().setScreenHeight(currentScreen[1]);
            }
        }

        @Override
        public void onAdaptAfter(Object target, Activity activity) {

        }
    }

    public static void initCrashReport() {
        // No crash reporting until a user account is stored. The flag is not set on this path, so
        // a later call, after login, can still initialise the reporter.
        String user_account = Services.getPreferenceStore().getString("user_account");
        if (TextUtils.isEmpty(user_account)) {
            return;
        }

        // The flag is set before initialisation, so repeated calls, such as from both the splash
        // and privacy flows, do nothing.
        if (crashInitialized) {
            return;
        }
        crashInitialized = true;

        Context context = instance.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = ProcessUtils.INSTANCE.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String channel = ChannelUtils.getChannel(context);
        // An empty channel falls back to "app".
        strategy.setAppChannel(TextUtils.isEmpty(channel) ? "app" : channel);
        strategy.setAppVersion("1.0.2.2");
        strategy.setAppPackageName(packageName);
        strategy.setEnableCatchAnrTrace(false);
        strategy.setEnableRecordAnrMainStack(true);
        // Uploads only from the main process, whose name equals the package name; if the process
        // name cannot be read, uploading is allowed.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setDeviceModel(Build.MODEL);
        strategy.setCrashHandleCallback(
                new CrashReport.CrashHandleCallback() {

                    @Override
                    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                               String errorMessage, String errorStack) {
                        // Adds no extra key-value data to crash reports.
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        return map;
                    }

                    @Override
                    public synchronized byte[] onCrashHandleStart2GetExtraDatas(
                            int crashType, String errorType, String errorMessage, String errorStack) {
                        return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
                    }
                });

        // The app key comes from the channel provider; false turns off the reporter's debug mode.
        CrashReport.initCrashReport(context, Services.getChannelProvider().getAppKey(), false, strategy);
    }

    private void initDownloader(){
        DownloadProxy.INSTANCE.setDownloadManager(new FileDownloadManager()).init(this);
    }

    public static HostApplication getInstance() {
        return instance;
    }

    /**
     * Finishes each tracked activity whose class is exactly the given one; subclasses are not
     * matched.
     */
    public void finishActivitiesOf(Class activityClass) {
        for (Activity activity : activities) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
        // Router logging and debug mode, the on-screen debug panel and a crash-test action are
        // enabled only in debug builds. The router's openLog and openDebug calls come before
        // ARouter.init below.
        if (Services.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
            new DebugTool.Builder()
                    .addPage(new AppInfoPage(this))
                    .build()
                    .show();
            DebugTool.addAction("test bugly", () -> {
                CrashReport.testJavaCrash();
            });
        }
        initDownloader();
        initAutoSize();
        ARouter.init(this);

    }

}
