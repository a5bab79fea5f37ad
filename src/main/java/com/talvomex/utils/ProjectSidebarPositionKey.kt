/*
 * Function object returning a Project's nullable sidebarPosition unchanged, or null when unset.
 */
package com.talvomex.utils

import com.talvomex.model.Project

internal object ProjectSidebarPositionKey : (Project) -> Float? {

    override fun invoke(project: Project): Float? {
        return project.sidebarPosition
    }
}
