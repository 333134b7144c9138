package com.velnovio.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers.
 */
public class ThreadUtils {

    /**
     * Runs the task at once when called on the main thread, else posts it to the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Inline on the main thread keeps order with the caller's next steps; from other threads
        // the task runs later, after queued messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
