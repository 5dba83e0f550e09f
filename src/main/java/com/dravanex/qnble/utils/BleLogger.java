/*
 * Formats each call as the tag followed by the messages, separated by spaces, and sends that line
 * to every active output at once. File output takes two steps: lines build up in a shared buffer
 * with a timestamp, and only flush(), or switching file logging off, writes them by appending to
 * logFilePath.
 */
package com.dravanex.qnble.utils;

import android.util.Log;

import com.dravanex.qnble.core.BleLogConfig;
import com.dravanex.qnble.core.BleManager;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The SDK's log: every line goes to the logger set on BleManager, to logcat while BleLogConfig is
 * enabled, and to the log file while file logging is on (lines are buffered until flush()).
 */
public class BleLogger {
    private static String logFilePath;
    private static boolean fileLogEnabled;
    private static final StringBuilder fileBuffer = new StringBuilder();

    /**
     * These entry points map to three priorities: info, i, print and log to INFO; debug to DEBUG;
     * e and error to ERROR.
     */
    public static void info(String tag, Object... msgs) { log(Log.INFO, tag, msgs); }
    public static void i(String tag, Object... msgs) { log(Log.INFO, tag, msgs); }
    public static void print(String tag, Object... msgs) { log(Log.INFO, tag, msgs); }
    public static void debug(String tag, Object... msgs) { log(Log.DEBUG, tag, msgs); }
    public static void e(String tag, Object... msgs) { log(Log.ERROR, tag, msgs); }
    public static void error(String tag, Object... msgs) { log(Log.ERROR, tag, msgs); }

    public static void log(String tag, Object... msgs) { log(Log.INFO, tag, msgs); }

    private static void log(int priority, String tag, Object... msgs) {
        // String.valueOf turns a null tag into the text "null". Each message is appended through
        // its string form; for example error("ScanManager", "scan failed", "a", 2) gives
        // "ScanManager scan failed a 2".
        StringBuilder line = new StringBuilder(String.valueOf(tag));
        for (Object msg : msgs) {
            line.append(' ').append(msg);
        }
        String text = line.toString();
        if (BleLogConfig.isEnabled()) {
            // The logcat tag is always QNBle; the caller's tag only appears inside the text.
            Log.println(priority, "QNBle", text);
        }
        BleManager.Logger logger = BleManager.getInstance().getLogger();
        if (logger != null) {
            logger.onLog(text);
        }
        // Lines logged while file logging is off are never buffered.
        if (fileLogEnabled) {
            synchronized (fileBuffer) {
                fileBuffer.append(new Date()).append(' ').append(text).append('\n');
            }
        }
    }

    public static void setLogFilePath(String path) { logFilePath = path; }

    public static String getLogFilePath() { return logFilePath; }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
        // Turning file logging off writes out whatever is pending; turning it on writes nothing.
        if (!enabled) {
            flush();
        }
    }

    /** Appends the buffered lines to the log file. */
    public static void flush() {
        synchronized (fileBuffer) {
            // With no path set, lines stay in memory and keep accumulating until a path is set and
            // flush runs again.
            if (logFilePath == null || fileBuffer.length() == 0) {
                return;
            }
            try (FileWriter writer = new FileWriter(logFilePath, true)) {
                writer.write(fileBuffer.toString());
                // The buffer is emptied only after a successful write, so the lines from a failed
                // write wait for the next flush.
                fileBuffer.setLength(0);
            } catch (IOException e) {
                Log.w("QNBle", "log file: " + e);
            }
        }
    }
}
