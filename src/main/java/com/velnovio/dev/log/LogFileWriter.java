/*
 * Receives log calls from any thread, queues them as pooled entries and appends them on one
 * background thread to day- and size-limited files in the log folder. getInstance builds the
 * single instance lazily with double-checked locking. The constructor makes the folder, loads and
 * sorts the existing log files, picks or creates the current one and starts the writer thread.
 * Callers only fill an entry and offer it to pendingQueue; the writer thread formats and writes
 * each batch, flushes after it, and every 30 seconds checks whether the day changed or the file is
 * full. files holds the log files oldest first and is trimmed so the oldest get deleted.
 */
package com.velnovio.dev.log;

import android.content.Context;
import android.util.Log;

import com.base.common.log.Logger2;
import com.velnovio.dev.IoUtils;
import com.velnovio.dev.LogPaths;
import com.velnovio.framework.utils.PxxThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 日志文件写,先写入日志队列
 * 还是有一定的丢失率，如存储空间满了或出现意外退出程序中断
 */

public class LogFileWriter implements Logger2.LogListener {

    private File logDir;
    private static volatile LogFileWriter instance;

    private Context appContext;

    /**
     * 1 MB; here it only serves to derive maxFileSize.
     */
    private final int bufferSize = 1024*1024;

    /**
     * Files roll at or above 4,194,304 bytes, checked every 30 seconds, so a file can grow past
     * this between checks.
     */
    private final int maxFileSize = bufferSize*4; // 4M

    /**
     * Null until a roll succeeds and again after a failed open; while it is null, polled entries
     * are dropped.
     */
    private LogFile currentFile;

    private FileOutputStream mirrorStream;
    /**
     * Only used on the writer thread through writeEntry, with date reused for every entry.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
    private Date date = new Date();
    /**
     * Recycled entries, kept to at most 64 by writeEntry; obtainEntry creates a new one when it is
     * empty.
     */
    private BlockingQueue<LogEntry> entryPool = new LinkedBlockingQueue<>();
    private BlockingQueue<LogEntry> pendingQueue = new LinkedBlockingQueue<>();
    private Runnable writerTask;
    private Thread writerThread;
    private List<LogFile> files = new ArrayList<>();

    public static class LogConfig {

        private String dir;
        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LogConfig logConfig = (LogConfig) o;
            return Objects.equals(dir, logConfig.dir);
        }

        @Override
        public int hashCode() {
            return Objects.hash(dir);
        }
    }

    private LogFileWriter(Context context, LogConfig config) {
        writerTask = new Runnable() {
            @Override
            public void run() {
                // The constructor has already rolled once, so the first periodic check comes about
                // 30 s after the thread starts.
                long lastRollFileTime = System.currentTimeMillis();
                LogEntry entry = null;
                while (true) {
                    try {
                        // Waits at most 100 ms, so the roll check below still runs when no logs
                        // arrive.
                        entry = pendingQueue.poll(100, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    long now = System.currentTimeMillis();
                    if(TimeUnit.SECONDS.toMillis(30) + lastRollFileTime < now) {
                        //每30秒检测一次是否需要滚动文件，定时任务
                        rollIfNeeded();
                        lastRollFileTime = now;
                    }

                    // Drains everything already queued, then flushes once per batch rather than
                    // once per entry.
                    if(entry != null && currentFile != null) {
                        writeEntry(entry);
                        while ((entry = pendingQueue.poll()) != null) {
                            writeEntry(entry);
                        }
                        currentFile.flush();
                    }
                }
            }
        };
        appContext = context.getApplicationContext();

        /**
         * 创建存储日志文件路径
         */
        File file = new File(config.getDir());
        file.mkdirs();
        // When the folder cannot be made, the constructor returns before logDir and writerThread
        // are set.
        if(!file.exists()) {
            logError(String.format("init log writter failed: %s create failed",file.getAbsolutePath()));
            return;
        }
        if(!file.isDirectory()) {
            logError(String.format("init log writter failed: %s is not directory!!",file.getAbsolutePath()));
        }

        logDir = file;

        // Existing files are loaded first, so rollIfNeeded can keep appending to today's newest
        // file instead of starting a new index.
        loadFiles();

        rollIfNeeded();

        writerThread = PxxThreadFactory.createNamedThread(writerTask,"logFile_thread");
        writerThread.start();
    }

    public static LogFileWriter getInstance(Context context) {
        // The volatile field lets later calls skip the lock; the context is only used on the first
        // call, and later calls ignore theirs.
        if(instance != null) {
            return instance;
        }
        synchronized (LogFileWriter.class) {
            if(instance == null) {
                LogConfig config = new LogConfig();
                config.setDir(LogPaths.getLogDir());
                instance = new LogFileWriter(context,config);
            }
        }
        return instance;
    }

    /**
     * Keeps the newest known file if it is from today and under maxFileSize, otherwise creates a
     * new one. Example: today's index 2 at 4 MB gives today's index 3; a newest file from
     * yesterday gives today's index 1; no files at all gives index 1. The chosen file is opened in
     * append mode, and trimFiles runs whether or not the open worked.
     */
    private void rollFile() {
        // 当前无文件，或者文件已经满了
        LogFile newFile;

        // 判断是否要先创建新文件
        if(files.size() > 0) {
            LogFile lastFile = files.get(files.size() - 1);
            final long now = System.currentTimeMillis();
            final int[] nowParts = lastFile.getDateParts(now);
            final boolean sameDay = nowParts[0] == lastFile.year && nowParts[1] == lastFile.monthDay;
            // A new file once the last one is full (the limit rollIfNeeded checks) or is of another day
            if(lastFile.getLength() >= maxFileSize || !sameDay){
                // 日期未变则序号加1，否则序号从1开始
                int newIndex = sameDay ? lastFile.index+1 : 1;

                newFile = createFile(now,newIndex);

            } else {
                newFile = lastFile;
            }
        } else {
            newFile = createFile(System.currentTimeMillis(),1);
        }

        try {
            // 关闭原来的文件
            IoUtils.closeQuietly(currentFile);
            // Cleared before opening, so a failed open leaves currentFile null and writes stop
            // until a later roll succeeds.
            currentFile = null;

            newFile.open();
            currentFile = newFile;

        } catch (Exception e) {
            // 打开文件失败，可能文件存储没有空间了
            logError("roll log error, open file for write failed: " + newFile + ", error: " + e.getMessage());
        }

        // 清理历史文件
        trimFiles();
    }

    /**
     * Appended at the end, where the sort in loadFiles also places the newest file.
     */
    private LogFile createFile(long now, int index) {
        LogFile newFile = LogFile.create(logDir,now,index);
        files.add(newFile);
        return newFile;
    }

    private void logError(String s) {
        Log.e("LogFileWriter",s);
    }


    /**
     * Null and empty messages both count as not ending in a newline.
     */
    private boolean endsWithNewline(String msg) {
        if(msg == null) {
            return false;
        }
        final int len = msg.length();
        if(len == 0) {
            return false;
        }
        return msg.charAt(len - 1) == '\n';
    }

    private void loadFiles() {

        if(logDir == null) {
            return;
        }

        // listFiles returns null when the folder cannot be read.
        File[] f = logDir.listFiles();
        if(f == null) {
            return;
        }

        for(File file : f) {
            // Files not matching the name pattern are ignored and never trimmed.
            if(LogFile.isLogFileName(file.getName())){
                files.add(new LogFile(file));
            }
        }

        class FileOrderComparator implements Comparator<LogFile> {

            // 排序：
            // 1. 比较年，年小的排在前面
            // 2. 当年相同时，比较月日，月日小的排在前面
            // 3. 当年，月日都相同时，比较序号，序号小的排在前面
            @Override
            public int compare(LogFile o1, LogFile o2) {

                if(o1.year < o2.year) {
                    return -1;
                } else if(o1.year > o2.year) {
                    return 1;
                } else {
                    // 比较月日
                    if(o1.monthDay < o2.monthDay){
                        return -1;
                    } else if (o1.monthDay > o2.monthDay) {
                        return 1;
                    } else {
                        // 比较序号
                        if(o1.index < o2.index){
                            return -1;
                        } else if(o1.index > o2.index) {
                            return 1;
                        }

                        return 0;
                    }
                }
            }
        }

        // Oldest first, so trimFiles removes index 0 and rollFile treats the last entry as the
        // newest.
        Collections.sort(files,new FileOrderComparator());

    }

    private LogEntry obtainEntry(){
        LogEntry entry = entryPool.poll();
        if(entry != null){
            return entry;
        }
        return new LogEntry();
    }

    private long now(){
        return System.currentTimeMillis();
    }

    private void enqueue(String tag, String filter, String msg) {
        // No writer thread runs when the log folder could not be made: nothing would take the entry
        if(writerThread == null) {
            return;
        }

        LogEntry logEntry = obtainEntry();
        Thread t = Thread.currentThread();
        // The tag becomes e.g. "Net/I"; time and thread are taken here, so the file shows the
        // calling thread, not the writer.
        logEntry.fill(now(),tag + "/" + filter, msg, t.getId(), t.getName());
        // LinkedBlockingQueue without a capacity accepts every offer, so the caller never blocks.
        pendingQueue.offer(logEntry);
    }

    /**
     * Rolls when there is no open file, the day has changed, or the file reached maxFileSize;
     * after a failed open, a retry may reopen the same newest file.
     */
    private void rollIfNeeded() {
        boolean needRoll = false;

        // 判断日志文件是否已经切换而需要滚动
        if(currentFile == null) {
            needRoll = true;
        } else {
            // 获取当前文件的年月
            final long now = System.currentTimeMillis();
            final int[] nowParts = currentFile.getDateParts(now);
            if(nowParts[0] != currentFile.year || nowParts[1] != currentFile.monthDay) {
                needRoll = true;
            } else {
                if(currentFile.getLength() >= maxFileSize) {
                    needRoll = true;
                }
            }
        }

        if(needRoll) {
            if(currentFile != null) {  // 关闭原来的文件
                IoUtils.closeQuietly(currentFile);
                currentFile = null;
            }
            rollFile();
        }
    }

    private void trimFiles() {

        // Removes one file per call: with nine files the oldest is closed and deleted, leaving
        // eight; a larger backlog found at start shrinks by one per roll.
        if(files.size() > 8) {
            LogFile file = files.remove(0);
            // 关了再删除
            IoUtils.closeQuietly(file);
            file.delete();
        }
    }

    private void writeEntry(LogEntry entry) {
        if(currentFile == null || entry == null){
            return;
        }

        date.setTime(entry.time);
        String timestamp = timeFormat.format(date);

        // A null message becomes the text "null" plus a newline through string concatenation.
        if(!endsWithNewline(entry.message)) {
            entry.message = entry.message + "\n";
        }

        // Gives e.g. "<timestamp> (main/2)/Net/I: hello" followed by a newline, with the timestamp
        // in the timeFormat pattern.
        String logMsg = String.format("%s (%s/%s)/%s: %s",timestamp,entry.threadName,entry.threadId, entry.tag, entry.message);

        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            currentFile.write(logMsg.getBytes());
            if(mirrorStream != null) {
                mirrorStream.write(logMsg.getBytes());
            }
        } catch (Exception e) {
            logError("write log file failed: " + e.getMessage());
        }

        // Only up to 64 entries are kept for reuse; any beyond that are left to garbage
        // collection.
        if(entryPool.size() < 64){
            entry.reset();
            entryPool.offer(entry);
        }
    }

    @Override
    public void info(String tag, String msg) {
        enqueue(tag,"I",msg);
    }

    @Override
    public void error(String tag, String msg) {
        enqueue(tag,"E",msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        // Verbose lines are written with the level letter D.
        enqueue(tag,"D",msg);
    }
}
