package com.dravanex.qnble.core;

/**
 * SDK-wide settings: the logger that receives every SDK log line.
 */
public class BleManager {
    private static final BleManager instance = new BleManager();
    private Logger logger;

    public static BleManager getInstance() { return instance; }

    public Logger getLogger() { return logger; }

    public void setLogger(Logger logger) { this.logger = logger; }

    /** Receives the SDK's log lines. */
    public interface Logger {
        void onLog(String log);
    }
}
