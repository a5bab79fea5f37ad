// Stand-in for React Native's HeadlessJsTaskContext: starts headless tasks on the JavaScript
// stand-in, which logs them. No JavaScript runs, so each task is finished as soon as the main
// thread is free, and the finish listeners are told.
package com.facebook.react.jstasks;

import android.os.Handler;
import android.os.Looper;
import com.facebook.react.bridge.ReactContext;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class HeadlessJsTaskContext {
  private static final Map<ReactContext, HeadlessJsTaskContext> INSTANCES = new WeakHashMap<>();

  private final ReactContext reactContext;
  private final Set<HeadlessJsTaskEventListener> listeners = new CopyOnWriteArraySet<>();
  private final Set<Integer> activeTasks = new CopyOnWriteArraySet<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private int lastTaskId = 0;

  private HeadlessJsTaskContext(ReactContext reactContext) {
    this.reactContext = reactContext;
  }

  public static synchronized HeadlessJsTaskContext getInstance(ReactContext context) {
    HeadlessJsTaskContext instance = INSTANCES.get(context);
    if (instance == null) {
      instance = new HeadlessJsTaskContext(context);
      INSTANCES.put(context, instance);
    }
    return instance;
  }

  public void addTaskEventListener(HeadlessJsTaskEventListener listener) {
    listeners.add(listener);
  }

  public void removeTaskEventListener(HeadlessJsTaskEventListener listener) {
    listeners.remove(listener);
  }

  public boolean hasActiveTasks() {
    return !activeTasks.isEmpty();
  }

  /**
   * Unlike React Native's startTask, this checks neither the UI thread, the foreground rule nor
   * the timeout; there a task not allowed in the foreground throws while the app is resumed, and
   * timeouts end tasks.
   */
  public synchronized int startTask(HeadlessJsTaskConfig config) {
    final int taskId = ++lastTaskId;
    activeTasks.add(taskId);
    reactContext.getCatalystInstance().startHeadlessTask(taskId, config.getTaskKey(), config.getData());
    for (HeadlessJsTaskEventListener listener : listeners) listener.onHeadlessJsTaskStart(taskId);
    handler.post(() -> finishTask(taskId));
    return taskId;
  }

  public void finishTask(int taskId) {
    if (!activeTasks.remove(taskId)) return;
    for (HeadlessJsTaskEventListener listener : listeners) listener.onHeadlessJsTaskFinish(taskId);
  }
}
