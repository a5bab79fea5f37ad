/*
 * Runs a queued task action through React Native. doWork reads the task id, fails without retry
 * when no React Native host is set, and otherwise starts the TaskAction headless JS task with the
 * input data as its arguments once a React context is ready. When that JS task finishes, its
 * listener calls onActionFinish with the stored id. doWork redraws both widget kinds without
 * waiting for the JS task. The extra keys at the end are shared by the callback, service and
 * worker.
 */
package com.talvomex.widget.list.services

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.jstasks.HeadlessJsTaskEventListener
import com.talvomex.MainApplication
import com.talvomex.utils.WorkerUtils
import com.talvomex.widget.list.ListWidget
import com.talvomex.widget.piast.PIASTWidget
import com.facebook.react.bridge.ReactContext

class TaskActionWorker(
  appContext: Context,
  private val params: WorkerParameters
) : CoroutineWorker(appContext, params) {
  /**
   * Built at construction from the worker's input data, so it holds the task id and action.
   */
  val config = HeadlessJsTaskConfig(
    "TaskAction",
    WorkerUtils.toWritableMap(params),
    5000,
    true
  )
  private var taskId: String? = null

  override suspend fun doWork(): Result {
    taskId = params.inputData.getString(TASK_ID_EXTRA)
    val reactInstanceManager = MainApplication._reactNativeHost?.reactInstanceManager
      ?: return Result.failure()

    WorkerUtils.doWithReactContext(reactInstanceManager, ::invokeStartTask)
    PIASTWidget().updateAll(applicationContext)
    ListWidget().updateAll(applicationContext)
    return Result.success()
  }

  private fun invokeStartTask(reactContext: ReactContext) {
    val headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext)
    // The task is started and its listener registered in one UI thread block. The listener hears
    // only this task's finish, and removes itself then.
    UiThreadUtil.runOnUiThread {
      val headlessTaskId = headlessJsTaskContext.startTask(config)

      headlessJsTaskContext.addTaskEventListener(object : HeadlessJsTaskEventListener {
         override fun onHeadlessJsTaskFinish(taskId: Int) {
          if (taskId != headlessTaskId) return
          headlessJsTaskContext.removeTaskEventListener(this)
          onActionFinish(applicationContext, taskId = this@TaskActionWorker.taskId)
        }

        override fun onHeadlessJsTaskStart(taskId: Int) {}
      })
    }
  }

  /**
   * Expedited work on older Android versions runs as a foreground service and needs this
   * notification.
   */
  override suspend fun getForegroundInfo(): ForegroundInfo {
    return WorkerUtils.createForegroundInfo(applicationContext)
  }

}

/**
 * Must match the keys written by TaskActionCallback and the intents read by TaskActionService.
 */
const val TASK_ID_EXTRA = "taskId"
const val TASK_ACTION_EXTRA = "action"
const val TASK_COMMENT_BODY = "task_comment_body"
