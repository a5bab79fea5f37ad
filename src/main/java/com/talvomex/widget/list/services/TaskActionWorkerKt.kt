@file:JvmName("TaskActionWorkerKt")

package com.talvomex.widget.list.services

/**
 * These key names are shared by intents, WorkManager input data and the widget's action
 * parameters.
 */
const val TASK_ID_EXTRA = "taskId"
const val TASK_ACTION_EXTRA = "action"
const val TASK_COMMENT_BODY = "task_comment_body"
