/*
 * Holds one daily measure against its maximum. At construction it works out a truncated percentage
 * and a label whose word order depends on objectiveMode. Any mode other than 0, 1 or 2 throws.
 */
package fr.quatano.reinbow.data.util

data class HKDailyObjective(
    val measureLabel: String,
    val value: Float,
    val maximum: Float,
    val unit: String,
    val objectiveWord: String,
    val objectiveMode: Int
) {
    /**
     * Truncated toward zero: 45 of 60 gives 75, and 59.9 of 60 gives 99.
     */
    val percentage: Int = (value * 100 / maximum).toInt()
    val objectiveText: String = if (objectiveMode == MODE_NONE) {
        ""
    } else if (objectiveMode == MODE_MAX) {
        "${maximum.D()} $unit $objectiveWord"
    } else if (objectiveMode == MODE_OBJECTIVE) {
        "$objectiveWord ${maximum.D()} $unit"
    } else {
        throw Exception("No objective mode with the value $objectiveMode")
    }

    companion object {
        val MODE_NONE = 0
        val MODE_MAX = 1
        val MODE_OBJECTIVE = 2
    }
}
