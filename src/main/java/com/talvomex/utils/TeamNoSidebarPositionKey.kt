/*
 * Predicate that is true only for a Team whose sidebarPosition is null.
 */
package com.talvomex.utils

import com.talvomex.model.Team

internal object TeamNoSidebarPositionKey : (Team) -> Boolean {

    override fun invoke(team: Team): Boolean {
        return team.sidebarPosition == null
    }
}
