@file:JvmName("ListWidgetRepoKt")

package com.talvomex.widget.list

/**
 * Upper bound on tasks loaded for a project list and for the PIAST "Priority" list. The counter
 * still reports the full count.
 */
const val TASK_LIMIT = 20
