package com.velnovio.dev.log;

import com.base.common.log.Logger2;
import com.velnovio.dev.HostApplication;

/**
 * Starts the app's log files once: init() opens the LogFileWriter and makes it Logger2's listener.
 * getInstance() stays null until then.
 */
public class LogManager {

    /**
     * volatile so getInstance on any thread sees the instance once init has set it.
     */
    private static volatile LogManager instance;

    private LogManager() {
        // Runs only from init, so the listener is set once per process.
        Logger2.setLogListener(LogFileWriter.getInstance(HostApplication.getInstance()));
    }

    public static LogManager getInstance() {
        return instance;
    }

    public static synchronized void init() {
        // Calls after the first do nothing.
        if (instance == null) {
            instance = new LogManager();
        }
    }
}
