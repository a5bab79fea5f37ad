/*
 * Accepts a task's name, project, optional responsible member, optional due date, priority flag,
 * comment and attachments, ignores them all, and always returns true.
 */
package com.talvomex.quickadd

import android.os.Bundle
import com.talvomex.model.Member
import com.talvomex.model.Project

private object QAPreviewCallback : (
    String,
    Project,
    Member?,
    Long?,
    Boolean,
    String,
    List<Bundle>?
) -> Boolean {
    override fun invoke(
        name: String,
        project: Project,
        responsible: Member?,
        dueDate: Long?,
        priority: Boolean,
        comment: String,
        attachments: List<Bundle>?
    ): Boolean {
        return true
    }
}
