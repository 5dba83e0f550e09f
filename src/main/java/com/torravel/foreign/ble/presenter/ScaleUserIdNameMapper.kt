/*
 * Despite its name, it returns the bean's scaleUserId, the same value as ScaleUserIdMapper.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.measure.bean.OnScaleUserBean

val ScaleUserIdNameMapper: (OnScaleUserBean) -> CharSequence = { it.scaleUserId }
