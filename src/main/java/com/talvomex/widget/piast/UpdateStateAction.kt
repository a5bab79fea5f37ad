/*
 * Applies the given suspending edit directly to the passed preferences.
 */
package com.talvomex.widget.piast

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun updateStateAction(
    preferences: MutablePreferences, updateState: suspend MutablePreferences.() -> Unit
) {
    preferences.updateState()
}
