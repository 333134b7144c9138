/*
 * Static logger that writes to Android logcat under the tag "upload" and appends timestamped lines
 * to upload.log in a chosen directory. Init must run first: it recreates the file and sets the
 * level. Until then the level is 0 and nothing is logged. Level 0 silences everything, 1 enables
 * ERROR and INFO, and any other value keeps only ERROR.
 */
package com.jalnelia.upload.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description:    日志打印工具类
 *
 */
public final class Logger {

    private static final String TAG = "upload";

    private static int mWriteLog;

    private static FileWriter mLogWriter;

    public static void Init(File directory, int logLevel) {
        if (!directory.exists()) {
            directory.mkdirs();
        }

        /*删除日志文件*/
        File log = new File(directory, TAG + ".log");
        // Deleting an existing file means each Init starts a fresh log.
        if (log.exists()) {
            log.delete();
        }

        /*创建日志文件*/
        try {
            log.createNewFile();
            // If creating the file fails, mLogWriter keeps its earlier value and the level is
            // still set, so logcat output continues.
            mLogWriter = new FileWriter(log, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mWriteLog = logLevel;
    }

    /**
     * Needs a prior Init that opened the writer, since mLogWriter must be non-null here.
     */
    public static void UnInit() {
        try {
            mLogWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void ERROR(String message) {
        if (0 == mWriteLog) {
            return;
        }

        Log.e(TAG, message);
        appendLog("[ERROR]", message);
    }

    public static void INFO(String message) {
        if (1 != mWriteLog) {
            return;
        }

        Log.i(TAG, message);
        appendLog("[INFO]", message);
    }

    /**
     * Synchronized so that concurrent callers cannot interleave lines, and the writer is flushed
     * after every line.
     */
    private static synchronized void appendLog(String logLevel, String message) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String current_time_string = sdf.format(new Date());
            String line = current_time_string + ' ' + logLevel + ' ' + message;

            // A newline is added only when the message does not already end with one.
            String tail = line.substring(line. length() - 1);
            if (!tail.equals("\n")) {
                line += "\n";
            }

            if (null != mLogWriter) {
                mLogWriter.append(line);
                mLogWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
