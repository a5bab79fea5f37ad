/*
 * Stateless function object returning a Project's name as a (Project) -> String.
 */
package com.talvomex.utils

import com.talvomex.model.Project

internal object ProjectNameKey : (Project) -> String {

    override fun invoke(project: Project): String {
        return project.name
    }
}
