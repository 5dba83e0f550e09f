/*
 * Loads the given user's girth records oldest first, keeps only those with a positive value for
 * the body part selected by type, and collapses each run of consecutive records falling on the
 * same day into its last record. When timeRange is 2, runs falling in the same month are collapsed
 * instead. The surviving list goes to the view through showGirthList. If no user is signed in, the
 * method returns before any view call. The records are listed by the user_id argument, while the
 * current user is used only for its custom label.
 */
package com.torravel.foreign.girth.goal

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.user.model.UserModelManager

class GirthFilterPresenter(view: GirthFilterView) : BasePresenter<GirthFilterView>(view) {

    /**
     * @param timeRange 为 2 时同月的连续记录只保留最后一条，其余按同一天处理
     */
    fun filterGirth(user_id: Long, type: Int, timeRange: Int) {
        // With no signed-in user the view receives nothing, not even an empty list.
        val user = UserModelManager.getCurrentUser() ?: return
        // Ascending order matters because the loop below compares each record only with the one
        // right after it.
        val allGirths = GirthRepository.listGirthsAscending(user_id) as ArrayList<OnGirthModel>

        val allGirthList = when (type) {
            0 -> allGirths.filterTo(ArrayList()) { it.neckValue > 0 }
            1 -> allGirths.filterTo(ArrayList()) { it.shoulderValue > 0 }
            2 -> allGirths.filterTo(ArrayList()) { it.chestValue > 0 }
            3 -> allGirths.filterTo(ArrayList()) { it.waistValue > 0 }
            4 -> allGirths.filterTo(ArrayList()) { it.abdomenValue > 0 }
            5 -> allGirths.filterTo(ArrayList()) { it.hipValue > 0 }
            6 -> allGirths.filterTo(ArrayList()) { it.leftArmValue > 0 }
            7 -> allGirths.filterTo(ArrayList()) { it.rightArmValue > 0 }
            8 -> allGirths.filterTo(ArrayList()) { it.leftThighValue > 0 }
            9 -> allGirths.filterTo(ArrayList()) { it.rightThighValue > 0 }
            10 -> allGirths.filterTo(ArrayList()) { it.leftCalfValue > 0 }
            11 -> allGirths.filterTo(ArrayList()) { it.rightCalfValue > 0 }
            12 -> allGirths.filterTo(ArrayList()) { it.whrValue > 0 }
            // Type 13 also requires the record's custom label to equal the user's current one, so
            // records made under an older label are dropped.
            13 -> allGirths.filterTo(ArrayList()) { user.custom == it.custom && it.customValue > 0 }
            else -> allGirths.filterTo(ArrayList()) { it.neckValue > 0 }
        }

        /**
         * 同一天（或同一月）的连续记录只保留最后一条
         */
        val keptGirths = ArrayList<OnGirthModel>()
        // For an empty list lastIndex is -1, the range is empty, and an empty list is shown.
        val lastIndex = allGirthList.lastIndex
        for (index in 0..lastIndex) {
            var removeFlag = false
            // The last record has no successor, so it is always kept.
            if (index + 1 <= lastIndex) {
                when (timeRange) {
                    // Example with timeRange 2 and dates Mar 3, Mar 20, Apr 1: Mar 3 is dropped
                    // because Mar 20 follows in the same month, while Mar 20 and Apr 1 are kept.
                    // Only neighbours are compared, so records from the same month that are not
                    // next to each other can both survive.
                    2 -> removeFlag =
                        DateUtils.isSameMonth(allGirthList[index + 1].getDate(), allGirthList[index].getDate())

                    else -> {
                        removeFlag =
                            DateUtils.isSameDay(allGirthList[index + 1].getDate(), allGirthList[index].getDate())
                    }
                }
            }
            if (!removeFlag) {
                keptGirths.add(allGirthList[index])
            }
        }


        view.showGirthList(keptGirths)
    }
}
