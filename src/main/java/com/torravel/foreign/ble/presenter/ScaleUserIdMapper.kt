/*
 * Function that turns an OnScaleUserBean into its scaleUserId as a CharSequence.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.measure.bean.OnScaleUserBean

val ScaleUserIdMapper: (OnScaleUserBean) -> CharSequence = { it.scaleUserId }
