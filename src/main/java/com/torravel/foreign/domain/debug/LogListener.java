package com.torravel.foreign.domain.debug;

/**
 * Receives log lines from DebugLog and a callback when its log category is switched on.
 */
public interface LogListener {

    void onEnabled();

    void write(String log);
}
