/*
 * Holds one daily measure and derives, once at construction, a whole-number percentage of the
 * maximum and a caption whose word order depends on objectiveMode. An unknown mode makes the
 * constructor throw.
 */
package fr.quatano.reinbow.data.util

data class HKDailyObjectiveHome(
    val measureLabel: String,
    val value: Double,
    val maximum: Double,
    val unit: String,
    val objectiveWord: String,
    val objectiveMode: Int = MODE_MAX
) {
    /**
     * Truncates toward zero, so 1500 of 2000 gives 75. A zero maximum with a positive value gives
     * Int.MAX_VALUE.
     */
    val percentage: Int = (value * 100 / maximum).toInt()
    val objectiveText: String = when (objectiveMode) {
        MODE_NONE -> {
            ""
        }
        MODE_MAX -> {
            D(maximum) + " $unit $objectiveWord"
        }
        MODE_OBJECTIVE -> {
            objectiveWord + " " + D(maximum) + " $unit"
        }
        else -> {
            throw Exception("No objective mode with the value $objectiveMode")
        }
    }

    companion object {
        val MODE_NONE = 0 //only percent
        val MODE_MAX = 1 //maximum followed by unit and word
        val MODE_OBJECTIVE = 2 //word followed by maximum and unit
    }
}
