package com.talvomex.utils

import com.talvomex.model.Project

/**
 * Nullable key; compareBy places null before any position, hence the separate no-position key.
 */
internal object ProjectSidebarPositionKey : (Project) -> Int? {

    override fun invoke(project: Project): Int? {
        return project.sidebarPosition
    }
}
