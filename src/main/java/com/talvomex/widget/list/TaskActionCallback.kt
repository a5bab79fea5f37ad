/*
 * Turns a widget tap into background work: the task id and action are read from the action
 * parameters and passed as input data to an expedited one-time TaskActionWorker, and a short toast
 * then confirms done or star actions.
 */
package com.talvomex.widget.list

import android.content.Context
import android.widget.Toast
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.talvomex.R
import com.talvomex.widget.list.services.TASK_ACTION_EXTRA
import com.talvomex.widget.list.services.TASK_ID_EXTRA
import com.talvomex.widget.list.services.TaskActionWorker
import com.talvomex.widget.list.services.TaskActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TaskActionCallback : ActionCallback {
  override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
    val taskId = parameters[taskIdKey]
    val action = parameters[actionKey]

    val workRequestBuilder = OneTimeWorkRequestBuilder<TaskActionWorker>()
    // DROP_WORK_REQUEST means the request is dropped, not run as ordinary work, when expedited
    // quota is used up.
    val taskActionWork = workRequestBuilder.setInputData(
      workDataOf(
        Pair(TASK_ID_EXTRA, taskId),
        Pair(TASK_ACTION_EXTRA, action),
      ),
    ).setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST).build()

    // enqueue request
    WorkManager.getInstance(context).enqueue(taskActionWork)

    // Toasts are shown from the main thread; comment, unknown or null actions show nothing.
    withContext(Dispatchers.Main) {
      when(action) {
        TaskActions.DONE.getName() -> Toast.makeText(
          context,
          context.getString(R.string.intl_widget_list_action_done),
          Toast.LENGTH_SHORT
        ).show()
        TaskActions.STAR.getName() -> Toast.makeText(
          context,
          context.getString(R.string.intl_widget_list_action_star),
          Toast.LENGTH_SHORT
        ).show()
      }
    }
  }
}

/**
 * These keys must match the ones used when the widget's action parameters are built, or both
 * values read back as null.
 */
val taskIdKey = ActionParameters.Key<String>("taskId")
val actionKey = ActionParameters.Key<String>("action")
