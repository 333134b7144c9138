package com.base.common.log;

import android.util.Log;

/**
 * Static logger: each line goes to logcat and, once set, to the {@link LogListener} (the app's log
 * file, set by LogManager).
 */
public final class Logger2 {

    /**
     * Receives the logged lines. As LogFileWriter writes them: info at level I, error at level E,
     * verbose (debug and verbose lines) at level D.
     */
    public interface LogListener {
        void info(String tag, String msg);

        void error(String tag, String msg);

        void verbose(String tag, String msg);
    }

    /**
     * Volatile so that a listener set on one thread is seen by logging calls on any other.
     */
    private static volatile LogListener listener;

    private Logger2() {
    }

    /**
     * Passing null stops the forwarding; logcat output goes on regardless.
     */
    public static void setLogListener(LogListener logListener) {
        listener = logListener;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        // Read once into a local, so a concurrent setLogListener(null) cannot clear it between the
        // null check and the call.
        LogListener l = listener;
        if (l != null) {
            l.info(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        LogListener l = listener;
        if (l != null) {
            l.verbose(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
        LogListener l = listener;
        if (l != null) {
            l.verbose(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        LogListener l = listener;
        if (l != null) {
            l.error(tag, msg);
        }
    }

    public static void loge(String tag, String msg) {
        error(tag, msg);
    }
}
