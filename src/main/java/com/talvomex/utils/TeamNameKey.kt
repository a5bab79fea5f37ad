/*
 * Stateless function object returning a Team's name as a (Team) -> String.
 */
package com.talvomex.utils

import com.talvomex.model.Team

internal object TeamNameKey : (Team) -> String {

    override fun invoke(team: Team): String {
        return team.name
    }
}
