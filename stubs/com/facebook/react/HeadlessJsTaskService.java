// Stand-in for React Native's HeadlessJsTaskService: a service that runs a headless JavaScript task
// for each intent it is started with, and stops when its tasks have finished.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.jstasks.HeadlessJsTaskEventListener;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class HeadlessJsTaskService extends Service implements HeadlessJsTaskEventListener {
  private final Set<Integer> activeTasks = new CopyOnWriteArraySet<>();

  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
    // Here a null config stops the service for this start id; React Native's returns
    // START_NOT_STICKY without stopping.
    if (taskConfig == null) {
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    startTask(taskConfig);
    return START_REDELIVER_INTENT;
  }

  /**
   * No wake lock is taken here, unlike React Native's, which holds one while its tasks run.
   */
  protected void startTask(final HeadlessJsTaskConfig taskConfig) {
    final ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
    ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
    if (reactContext != null) {
      invokeStartTask(reactContext, taskConfig);
    } else {
      reactInstanceManager.addReactInstanceEventListener(
          new com.facebook.react.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
              invokeStartTask(context, taskConfig);
              reactInstanceManager.removeReactInstanceEventListener(this);
            }
          });
      reactInstanceManager.createReactContextInBackground();
    }
  }

  private void invokeStartTask(ReactContext reactContext, final HeadlessJsTaskConfig taskConfig) {
    final HeadlessJsTaskContext headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext);
    headlessJsTaskContext.addTaskEventListener(this);
    UiThreadUtil.runOnUiThread(() -> activeTasks.add(headlessJsTaskContext.startTask(taskConfig)));
  }

  @Override
  public void onHeadlessJsTaskStart(int taskId) {}

  @Override
  public void onHeadlessJsTaskFinish(int taskId) {
    activeTasks.remove(taskId);
    if (activeTasks.isEmpty()) stopSelf();
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
