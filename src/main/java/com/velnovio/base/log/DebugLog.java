/*
 * A static Android logging helper. The debug, info and error calls first check the method count.
 * printLog then drops everything when the shared config level is NONE. Otherwise it prints a
 * thread header, splits long messages into chunks of at most 4000 bytes and splits each chunk into
 * lines, sending each line to logcat with a box-style prefix. When a print asks for file output,
 * each line is also stamped with a time, a level letter and a tag, and appended to a log file that
 * writeToFile opens lazily. The config, the date format and the file writer are static, so every
 * caller shares them.
 */
package com.velnovio.base.log;

import android.text.TextUtils;
import android.util.Log;

import com.velnovio.base.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DebugLog {

    /**
     * Single shared settings object read by every print call; its defaults come from the LogConfig
     * constructor.
     */
    private static final LogConfig config = new LogConfig();

    /**
     * resolveTag falls back to this whenever a caller passes a null or empty tag.
     */
    private static String defaultTag = "DebugLog";

    /**
     * 日期格式化
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * 日志文件路径
     */
    private static String logFilePath;

    /**
     * 写入日志到文件file writer
     */
    private static FileWriter fileWriter;

    /**
     * 格式化日志
     *
     * @param level   log level
     * @param tag     log tag
     * @param message log message
     * @return formated log message , contains level tag and message info
     */
    public static String formatLog(int level, String tag, String message) {
        // Maps the level to one letter; any value not listed, including Log.DEBUG, falls back to
        // D. For example, Log.WARN with a null tag yields "<time> W/DebugLog: message" followed by
        // a newline.
        return dateFormat.format(new Date()) + " "
                + (level == Log.VERBOSE ? "V" :
                level == Log.INFO ? "I" :
                        level == Log.WARN ? "W" :
                                level == Log.ERROR ? "E" :
                                        level == Log.ASSERT ? "A" : "D") + "/"
                + resolveTag(tag) + ": "
                + message + "\n";

    }

    public static void debug(String tag, String message) {
        // Uses config.methodCount, which is 2 unless the shared config has been changed.
        debug(tag, message, config.methodCount);
    }

    public static void debug(String tag, String message, int methodCount) {
        // The check runs before printLog's NONE test, so an out-of-range count throws even when
        // logging is switched off.
        checkMethodCount(methodCount);
        printLog(Log.DEBUG, tag, message, methodCount, false);
    }

    public static void error(String tag, String message) {
        error(tag, message, null, config.methodCount);
    }

    public static void error(String tag, String message, Exception e, int methodCount) {
        checkMethodCount(methodCount);
        // Builds the text from message and exception: both give "message : e", only e gives
        // e.toString(), and neither gives a fixed placeholder, so printLog never receives null
        // from here.
        if (e != null && message != null) {
            message += " : " + e.toString();
        }
        if (e != null && message == null) {
            message = e.toString();
        }
        if (message == null) {
            message = "No message/exception is set";
        }
        printLog(Log.ERROR, tag, message, methodCount, false);
    }

    private static String resolveTag(String tag) {
        // TextUtils.isEmpty is true for both null and "", so either one yields defaultTag.
        return (TextUtils.isEmpty(tag)) ? defaultTag : tag;
    }

    /**
     * Check methodCount in [0,5]
     */
    private static void checkMethodCount(int methodCount) {
        // Accepts 0 to 5 inclusive; for example 5 passes, while -1 or 6 throws
        // IllegalStateException.
        if (methodCount < 0 || methodCount > 5) {
            throw new IllegalStateException("methodCount must be > 0 and < 5");
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, config.methodCount);
    }

    public static void info(String tag, String message, int methodCount) {
        checkMethodCount(methodCount);
        printLog(Log.INFO, tag, message, methodCount, false);
    }

    private static void printLog(int logType, String tag, String msg, int methodCount, boolean fileLog) {
        // Level NONE returns before anything is printed, including the thread header.
        if (config.level == LogLevel.NONE) {
            return;
        }
        printThreadInfo(logType, tag, methodCount, fileLog);
        // msg must be non-null here; the length is counted in bytes of the default charset, so the
        // 4000 limit and the chunk bounds below are in bytes, not chars.
        byte[] bytes = msg.getBytes();
        int length = bytes.length;
        if (length <= 4000) {
            printLines(logType, tag, msg, fileLog);
        } else {
            // Example: 9000 bytes print as chunks of 4000, 4000 and 1000; a chunk ends before a
            // UTF-8 continuation byte, so it never splits a multi-byte character.
            for (int i = 0, count; i < length; i += count) {
                count = Math.min(length - i, 4000);
                // Example: if byte i+4000 is the second byte of a three-byte character, count
                // drops to 3999 and that whole character starts the next chunk.
                while (i + count < length && (bytes[i + count] & 0xC0) == 0x80) {
                    count--;
                }
                //create a new String with system's default charset (which is UTF-8 for Android)
                printLines(logType, tag, new String(bytes, i, count), fileLog);
            }
        }
    }

    private static void logToLogcat(int logType, String tag,
                                    String message) {
        String resolvedTag = resolveTag(tag);
        // Level values other than the five listed, including Log.DEBUG, go to Log.d.
        switch (logType) {
            case Log.ERROR:
                Log.e(resolvedTag, message);
                break;
            case Log.INFO:
                Log.i(resolvedTag, message);
                break;
            case Log.VERBOSE:
                Log.v(resolvedTag, message);
                break;
            case Log.WARN:
                Log.w(resolvedTag, message);
                break;
            case Log.ASSERT:
                Log.wtf(resolvedTag, message);
                break;
            default:
                Log.d(resolvedTag, message);
                break;
        }
    }

    private static void printLines(int logType, String tag, String message, boolean fileLog) {
        // split drops trailing empty strings, so "a\nb\n" logs two lines, "a" and "b".
        String[] lines = message.split(System.getProperty("line.separator"));
        for (String line : lines) {
            // Logcat gets the box prefix, while the file copy gets the bare line with formatLog's
            // time, level and tag instead.
            String logContent = "║ " + line;
            logToLogcat(logType, tag, logContent);
            if (fileLog) writeToFile(logType, tag, line);
        }
    }

    private static void printDivider(int logType, String tag) {
        // Emits a fixed divider line at the same level and tag as the message it belongs to.
        logToLogcat(logType, tag,
                "\u255f\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
    }

    private static void printThreadInfo(int logType, String tag, int methodCount, boolean fileLog) {
        Thread.currentThread().getStackTrace();
        // On by default, so each printLog call emits a thread-name line and a divider before the
        // message lines.
        if (config.showThreadInfo) {
            logToLogcat(logType, tag, "║ " + "Thread: " + Thread.currentThread().getName());
            printDivider(logType, tag);
        }
    }

    /**
     * Opens fileWriter in append mode on logFilePath, and does nothing when the path is null. The
     * file's first line holds its creation time in epoch milliseconds. A file older than 7 days
     * (3600*1000*24*7 = 604,800,000 ms) is deleted and restarted with a fresh stamp. A missing
     * file is created and stamped, and a younger file keeps its lines and gets new ones appended.
     */
    public static void openLogFile() {
        if (logFilePath != null) {
            File file;
            try {
                file = new File(logFilePath);
                boolean isNewFile = false;
                if (file.exists()) {
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                    String time = bufferedReader.readLine();
                    // A first line that is empty or the text "null" returns without opening the
                    // writer, so fileWriter stays null.
                    if (StringUtils.isNullOrEmpty(time)) return;
                    // A non-numeric first line makes parseLong throw NumberFormatException, which
                    // the IOException handler below does not catch.
                    long createTimestamp = Long.parseLong(time);
                    bufferedReader.close();
                    if (System.currentTimeMillis() - createTimestamp > 3600 * 1000 * 24 * 7) {
                        isNewFile = true;
                        file.delete();
                    }
                } else {
                    file.createNewFile();
                    isNewFile = true;

                }
                // Append mode keeps existing entries; after the delete above, opening the writer
                // creates the file again.
                fileWriter = new FileWriter(logFilePath, true);
                if (isNewFile) {
                    // Only new files get the timestamp line, and the age check above reads it on
                    // the next open.
                    fileWriter.write(System.currentTimeMillis() + "\n");
                    fileWriter.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeToFile(int logType, String tag,
                                    String message) {
        // Opens the file lazily on the first file write, so callers need not call openLogFile
        // first.
        if (fileWriter == null) openLogFile();
        try {
            fileWriter.write(formatLog(logType, tag, message));
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public enum LogLevel {
        FULL, NONE
    }

    /**
     * The fields are package-private, so only code in this package can change the shared config
     * after it is built.
     */
    public static class LogConfig {
        int methodCount;
        boolean showThreadInfo;
        boolean fileLogEnabled;
        LogLevel level;

        public LogConfig() {
            methodCount = 2;
            showThreadInfo = true;
            fileLogEnabled = false;
            level = LogLevel.FULL;
        }
    }


}
