// Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry serves; not the real one.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Adapts each activity's density so that the design size in dp fills the screen:
 * density = screen width (or height) in px / design width (or height) in dp.
 */
public class AutoSize {

    private static final String TAG = "AutoSize";
    private static Application initialized;

    /**
     * Initializes once per application and adapts every activity as it is created.
     */
    public static void checkAndInit(Application application) {
        if (initialized == application) {
            return;
        }
        initialized = application;
        AutoSizeConfig.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AutoSizeConfig config = AutoSizeConfig.getInstance();
                onAdaptListener listener = config.getOnAdaptListener();
                if (listener != null) {
                    listener.onAdaptBefore(activity, activity);
                }
                autoConvertDensityOfGlobal(activity);
                if (listener != null) {
                    listener.onAdaptAfter(activity, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        boolean baseOnWidth = config.isBaseOnWidth();
        float designSize = baseOnWidth ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        float screenSize = baseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (designSize <= 0 || screenSize <= 0) {
            return;
        }
        float density = screenSize / designSize;
        float scaledDensity = density * (config.getInitScaledDensity() / config.getInitDensity());
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        setDensity(activity.getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        setDensity(config.getApplication().getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        if (config.isLog()) {
            Log.d(TAG, activity.getClass().getName() + " density " + density + ", densityDpi " + densityDpi);
        }
    }

    private static void setDensity(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}
