/*
 * Renders one clickable row per team in a lazy list, and a row shows as selected when its id
 * equals selectedTeamId.
 */
package com.talvomex.widget.piast

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import com.talvomex.model.Team

import kotlinx.coroutines.launch

internal fun LazyListScope.teamList(
    teams: List<Team>,
    selectedTeamId: MutableState<String>,
    activity: PIASTConfigurationActivity,
) {
    items(teams) { team ->
        TeamListItem(
            team = team,
            isSelected = team.id == selectedTeamId.value,
            onClick = {
                activity.lifecycleScope.launch {
                    activity.updateState {
                        set(teamPreferencesKey, team.id)
                    }
                    // Runs only after activity.updateState returns inside the launched coroutine,
                    // so the highlight changes after the write.
                    selectedTeamId.value = team.id
                }
            }
        )
    }
}
