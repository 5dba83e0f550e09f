package com.torravel.foreign.domain.debug;

/**
 * Receives log lines from DebugLog and a callback when its log category is switched on.
 */
public interface LogListener {

    void onEnabled();

    void write(String log);

    /** Uploads the log: the upload runs when the category is switched on. */
    default void uploadLog() {
        onEnabled();
    }

    /** The category was switched on from outside (a push): same as onEnabled. */
    default void onChanged() {
        onEnabled();
    }
}
