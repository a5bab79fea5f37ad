package com.talvomex.quickadd.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.talvomex.MainApplication
import com.talvomex.utils.WorkerUtils

/**
 * Hands a task written in Quick Add to JavaScript, which creates it, as the headless task
 * "AddTask".
 */
class AddTaskWorker(
  appContext: Context,
  params: WorkerParameters
) : CoroutineWorker(appContext, params) {
  val config = HeadlessJsTaskConfig(
    "AddTask",
    WorkerUtils.toWritableMap(params),
    5000,
    true
  )

  /**
   * Fails if no React Native host exists yet, since the JS task needs a React instance.
   */
  override suspend fun doWork(): Result {
    val reactInstanceManager = MainApplication._reactNativeHost?.reactInstanceManager
      ?: return Result.failure()

    WorkerUtils.doWithReactContext(reactInstanceManager, ::invokeStartTask)
    return Result.success()
  }

  private fun invokeStartTask(reactContext: ReactContext) {
    val headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext)
    UiThreadUtil.runOnUiThread { headlessJsTaskContext.startTask(config) }
  }

  /**
   * Needed when expedited work must run as a foreground service.
   */
  override suspend fun getForegroundInfo(): ForegroundInfo =
    WorkerUtils.createForegroundInfo(applicationContext)
}
