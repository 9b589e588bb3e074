/*
 * Lists recipe difficulty levels: difficultyType holds the API value, and each constant overrides
 * localizedString, so every read fetches its display text through Reinbow.getString.
 */
package fr.quatano.reinbow.data.model.remote.response

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow

enum class DifficultyType(val difficultyType: String) {
    EASY("easy") {
        override val localizedString: String get() =
            Reinbow.getString(R.string.difficulty_type_easy)
    },
    MODERATED("moderate") {
        override val localizedString: String get() =
            Reinbow.getString(R.string.difficulty_type_moderated)
    },
    HARD("hard") {
        override val localizedString: String get() =
            Reinbow.getString(R.string.difficulty_type_hard)
    };

    abstract val localizedString: String

}
