/*
 * Predicate that is true only for a Project whose sidebarPosition is null.
 */
package com.talvomex.utils

import com.talvomex.model.Project

internal object ProjectNoSidebarPositionKey : (Project) -> Boolean {

    override fun invoke(project: Project): Boolean {
        return project.sidebarPosition == null
    }
}
