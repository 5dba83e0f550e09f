package com.torravel.foreign.wifipair.connector;

/**
 * The Wi-Fi connector as PairNetActivity uses it, where a running connector is "running".
 */
public class WifiConnector extends com.torravel.foreign.pairing.connector.WifiConnector {
    public boolean isRunning() {
        return isConnecting();
    }
}
