/*
 * Runs the TaskAction headless JS task as a foreground service, passing all intent extras as task
 * data. A comment action also passes the reply typed into the notification's remote input as body.
 * The task id is kept from getTaskConfig so onActionFinish can clear that task's notifications
 * when the JS task ends.
 */
package com.talvomex.widget.list.services

import android.content.Intent
import androidx.core.app.RemoteInput
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.talvomex.utils.WorkerUtils

class TaskActionService : HeadlessJsTaskService() {
  private var taskId: String? = null

  override fun onCreate() {
    super.onCreate()
    val foregroundInfo = WorkerUtils.createForegroundInfo(this)
    startForeground(foregroundInfo.notificationId, foregroundInfo.notification)
  }

  override fun getTaskConfig(intent: Intent): HeadlessJsTaskConfig {
    val data = Arguments.fromBundle(intent.extras)
    val actionName = intent.getStringExtra(TASK_ACTION_EXTRA)
    if (actionName == TaskActions.COMMENT.getName()) {
      val commentMessage = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(TASK_COMMENT_BODY)
      if (commentMessage != null) {
        data.putString("body", commentMessage.toString())
      }
    }
    taskId = intent.getStringExtra(TASK_ID_EXTRA)
    // Extras are dropped only after being copied into data and after the task id is read.
    intent.replaceExtras(Intent())
    // 5000 ms timeout; true lets the task run while the app is in the foreground.
    return HeadlessJsTaskConfig(
      "TaskAction",
      data,
      5000,
      true
    )
  }

  override fun onHeadlessJsTaskFinish(taskId: Int) {
    super.onHeadlessJsTaskFinish(taskId)
    // The Int is the headless task id; this.taskId is the app's task id string.
    onActionFinish(applicationContext, taskId = this.taskId)
  }
}
