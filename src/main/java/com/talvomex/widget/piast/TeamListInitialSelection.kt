package com.talvomex.widget.piast

import androidx.compose.runtime.MutableState

import com.talvomex.model.Team

/**
 * Loads the stored team selection, falling back to the first team when none is stored.
 */
internal suspend fun teamListInitialSelection(
    activity: PIASTConfigurationActivity,
    teams: List<Team>,
    selectedTeamId: MutableState<String>
) {
    // teams.first() throws NoSuchElementException on an empty list when no selection is stored, so
    // callers must pass at least one team.
    selectedTeamId.value =
        activity.getState()?.get(teamPreferencesKey)
            ?: teams.first().id
}
