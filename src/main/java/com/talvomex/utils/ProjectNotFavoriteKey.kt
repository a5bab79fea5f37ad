/*
 * Predicate that is true for a Project whose isFavorite flag is false.
 */
package com.talvomex.utils

import com.talvomex.model.Project

internal object ProjectNotFavoriteKey : (Project) -> Boolean {

    override fun invoke(project: Project): Boolean {
        return !project.isFavorite
    }
}
