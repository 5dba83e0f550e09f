/*
 * Holds one report row's measurement, level, styling and display flags. levelName and
 * isLevelMatched are derived from level, standIndex and levelNames. Calling setCustomFlag replaces
 * the level comparison in isLevelMatched for the rest of the object's life.
 */
package com.torravel.foreign.report

data class ReportItemData(
        var type : Int = 0,
        var level: Int = 0,
        var standIndex: Int = 0,
        var textInfo: String? = null,
        var levelNames: Array<String>? = null,
        var boundaries: FloatArray? = null,
        var colors: IntArray? = null,
        var name: String? = null,
        var nameRes: Int = 0,
        var isValid: Boolean = true,
        var unit: String = "",
        var value: Float = 0.toFloat(),
        var valueType: Int = 0,
        var logoResId: Int = 0,
        var barResId: Int = 0,
        var pointerResId: Int = 0,
        var pointerColor: Int = 0,
        var showMark: Boolean = false,
        var isExtend: Boolean = false,
        var isExpanded: Boolean = false,
        var score: Float = 0.toFloat(),
        /**
         * 是否是体重类数据
         */
        var isWeightScaleData: Boolean = false
) {

    /**
     * Becomes true on the first setCustomFlag call and is never reset. Like customFlag, it is
     * declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    private var customFlagSet: Boolean = false

    fun getCustomFlag(): Boolean {
        return customFlag
    }

    fun setCustomFlag(customFlag: Boolean) {
        customFlagSet = true
        this.customFlag = customFlag
    }

    private var customFlag: Boolean = false

    /**
     * For example, level 2 and standIndex 2 give true, but after setCustomFlag(false) the result
     * is false regardless.
     */
    val isLevelMatched: Boolean
        get() = if (customFlagSet) {
            customFlag
        } else {
            level == standIndex
        }

    val levelName: String
        get() {
            if (isValid) {
                val names = levelNames
                if (names != null && names.isNotEmpty()) {
                    // level must lie within 0 until names.size for this lookup.
                    return levelNames!![level]
                }

            }
            // Reached when the item is invalid or levelNames is null or empty.
            return ""
        }

    companion object
}
