/*
 * Predicate that is true for a Project whose isSingleTasks flag is false.
 */
package com.talvomex.utils

import com.talvomex.model.Project

internal object ProjectNotSingleTasksKey : (Project) -> Boolean {

    override fun invoke(project: Project): Boolean {
        return !project.isSingleTasks
    }
}
