/*
 * Function object returning a Team's nullable sidebarPosition unchanged, or null when unset.
 */
package com.talvomex.utils

import com.talvomex.model.Team

internal object TeamSidebarPositionKey : (Team) -> Float? {

    override fun invoke(team: Team): Float? {
        return team.sidebarPosition
    }
}
