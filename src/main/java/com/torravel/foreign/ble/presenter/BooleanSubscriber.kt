/*
 * Subscriber for a Boolean stream with no behavior beyond DataSubscriber.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.base.DataSubscriber

class BooleanSubscriber : DataSubscriber<Boolean>()
