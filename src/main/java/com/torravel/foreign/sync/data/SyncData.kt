/*
 * Holds one sync option's display name and its changeable on/off state.
 */
package com.torravel.foreign.sync.data

 data class SyncData(val name: String, var open: Boolean)
