/*
 * Declares an empty interface that has no methods or constants to implement.
 */
package com.torravel.foreign.contract;

public interface SyncMarker {
}
