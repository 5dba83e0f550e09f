/*
 * Subscriber for a Boolean stream that adds nothing to DataSubscriber.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.base.DataSubscriber

class BooleanCallback : DataSubscriber<Boolean>()
