package com.torravel.foreign.measure.data;

/**
 * Held by NetworkChangeReceiver; it declares no members of its own.
 */
public class DataLoader {
}
