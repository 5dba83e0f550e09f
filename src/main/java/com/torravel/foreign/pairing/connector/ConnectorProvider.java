package com.torravel.foreign.pairing.connector;

/**
 * Holds the app's one Wi-Fi connector, so every pairing screen reaches the same run.
 */
public class ConnectorProvider {
    private static final WifiConnector connector = new WifiConnector();

    public static WifiConnector getConnector() {
        return connector;
    }
}
