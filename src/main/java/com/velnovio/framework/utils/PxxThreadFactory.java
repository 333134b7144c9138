package com.velnovio.framework.utils;

public class PxxThreadFactory {

    /**
     * Makes a thread with the given name running the task; the thread is not started.
     */
    public static Thread createNamedThread(Runnable task, String name) {
        // The thread takes its daemon status and priority from the calling thread.
        return new Thread(task, name);
    }
}
