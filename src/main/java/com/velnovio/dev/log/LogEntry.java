/*
 * Mutable holder for one queued log line: the writer fills it on the caller's thread, and reset
 * clears it before it returns to the reuse pool.
 */
package com.velnovio.dev.log;

public class LogEntry {

    String message;
    String tag;
    String threadName;
    long threadId;
    long time;

    LogEntry() {}

    void reset(){
        message = null;
        tag = null;
        threadId = 0;
        threadName = null;
        time = 0;
    }

    void fill(long time,String tag,String message,long threadId, String threadName){
        this.time = time;
        this.tag = tag;
        this.message = message;
        this.threadId = threadId;
        this.threadName = threadName;
    }
}
