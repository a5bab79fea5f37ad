package com.talvomex.utils

import com.talvomex.model.Team

/**
 * Nullable key; compareBy places null first, so pair it after TeamNoSidebarPositionKey.
 */
internal object TeamSidebarPositionKey : (Team) -> Int? {

    override fun invoke(team: Team): Int? {
        return team.sidebarPosition
    }
}
