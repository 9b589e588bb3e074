package fr.quatano.reinbow.data.model.remote.response

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow

/**
 * costType is the API value; localizedString gives display text, and each constant must supply
 * its own.
 */
enum class CostType(val costType: String) {
    CHEAP("cheap") {
        override val localizedString: String get() =
            Reinbow.getString(R.string.cost_type_cheap)
    },
    INTERMEDIATE("intermediate") {
        override val localizedString: String get() =
            Reinbow.getString(R.string.cost_type_normal)
    },
    EXPENSIVE("expensive") {
        override val localizedString: String get() =
            Reinbow.getString(R.string.cost_type_expensive)
    };

    abstract val localizedString: String

}
