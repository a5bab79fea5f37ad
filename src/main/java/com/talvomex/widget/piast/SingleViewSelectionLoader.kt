package com.talvomex.widget.piast

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend function object that seeds the selection from stored preferences; the scope argument is
 * unused.
 */
class SingleViewSelectionLoader(
    private val activity: PIASTConfigurationActivity,
    private val selectedOptionState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    // Loads the stored small view selection; null when nothing is stored yet.
    override suspend fun invoke(scope: CoroutineScope) {
        val preferences: Preferences? = activity.getState()
        // A missing preferences object and a missing key both leave the selection null.
        selectedOptionState.value = preferences?.get(smallViewPreferencesKey)
    }
}
