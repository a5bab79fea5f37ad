/*
 * Runs a background sync as a WorkManager coroutine worker: doWork takes the React instance
 * manager from MainApplication, starts the "BackgroundSync" headless JS task through it, then
 * refreshes both home-screen widgets. Without a React host it returns failure and skips the widget
 * refresh. getForegroundInfo supplies the info WorkManager asks for when running the work in the
 * foreground.
 */
package com.talvomex.plugin

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.talvomex.MainApplication
import com.talvomex.utils.WorkerUtils
import com.talvomex.widget.list.ListWidget
import com.talvomex.widget.piast.PIASTWidget

class SyncWork(appContext: Context, workerParams: WorkerParameters) :
  CoroutineWorker(appContext, workerParams) {
  /**
   * Arguments are the task key, an empty data map, a 5000 ms timeout, and permission to run while
   * the app is in the foreground.
   */
  val config: HeadlessJsTaskConfig =
    HeadlessJsTaskConfig(
      "BackgroundSync",
      Arguments.createMap(),
      5000,
      true,
    )

  override suspend fun doWork(): ListenableWorker.Result {
    val reactInstanceManager = MainApplication._reactNativeHost?.reactInstanceManager
    if (reactInstanceManager != null) {
      WorkerUtils.doWithReactContext(reactInstanceManager) { reactContext ->
        invokeStartTask(reactContext, config)
      }
    } else {
      return ListenableWorker.Result.failure()
    }

    PIASTWidget().updateAll(applicationContext)
    ListWidget().updateAll(applicationContext)

    return ListenableWorker.Result.success()
  }

  private fun invokeStartTask(
    reactContext: ReactContext,
    taskConfig: HeadlessJsTaskConfig,
  ) {
    val headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext)

    // HeadlessJsTaskContext.startTask must run on the UI thread, so it is posted there.
    UiThreadUtil.runOnUiThread { headlessJsTaskContext.startTask(taskConfig) }
  }

  override suspend fun getForegroundInfo(): ForegroundInfo =
    WorkerUtils.createForegroundInfo(applicationContext)
}
