package com.velnovio.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velnovio.base.android.ActivityLifecycleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application that keeps its live activities, oldest first.
 */
public class ActivityStackApplication extends Application {

    /**
     * Copy-on-write, so callers may finish activities while they iterate.
     */
    protected final List<Activity> activities = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation, so the list stays oldest first.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed on destroy, so an activity stays in the list until it is gone.
                activities.remove(activity);
            }
        });
    }

    /**
     * Exits the app by finishing every live activity.
     */
    public void exitApp() {
        // finish() does not destroy at once; each activity leaves the list later, in
        // onActivityDestroyed.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
