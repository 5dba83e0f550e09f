/*
 * Copies a raw scale reading from a StorageBean into a new ScaleMeasurement entity. Only the mac,
 * weight, timestamp, both resistances and heart rate are copied. Every other entity field keeps
 * its default.
 */
package com.torravel.foreign.data.repository

import com.torravel.foreign.domain.girth.ScaleMeasurement
import com.torravel.foreign.measure.bean.StorageBean

object MeasureBeanMapper {
    fun toEntity(bean: StorageBean): ScaleMeasurement {
        val entity = ScaleMeasurement()
        entity.mac = bean.mac
        entity.weight = bean.weight
        entity.timestamp = bean.timestamp
        entity.resistance = bean.resistance
        entity.secResistance = bean.secResistance
        entity.heartRate = bean.heartRate
        return entity
    }
}
