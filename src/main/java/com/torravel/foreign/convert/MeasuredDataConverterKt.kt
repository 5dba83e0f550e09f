/*
 * Adds an extension that turns a stored body measurement into a MeasuredDataModel using a new
 * MeasuredDataMapper.
 */
package com.torravel.foreign.convert

import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.measure.model.MeasuredDataModel

fun BodyMeasurement.toModel(): MeasuredDataModel {
    // The non-null assertion holds because convertItem returns null only for null input.
    return MeasuredDataMapper().convertItem(this)!!
}
