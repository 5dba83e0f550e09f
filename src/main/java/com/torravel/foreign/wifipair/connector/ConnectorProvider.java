package com.torravel.foreign.wifipair.connector;

/**
 * Holds the Wi-Fi connector of PairNetActivity.
 */
public class ConnectorProvider {
    private static final WifiConnector connector = new WifiConnector();

    public static WifiConnector getInstance() {
        return connector;
    }
}
