// Stand-in for React Native's ReactContext: the context that native modules share with JavaScript.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners =
      new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners =
      new CopyOnWriteArraySet<>();
  private CatalystInstance catalystInstance;
  private WeakReference<Activity> currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(Map<String, NativeModule> nativeModules) {
    catalystInstance = new CatalystInstance(nativeModules);
  }

  public CatalystInstance getCatalystInstance() {
    return catalystInstance;
  }

  public boolean hasActiveReactInstance() {
    return catalystInstance != null;
  }

  /**
   * Before initializeWithInstance this throws NullPointerException, where React Native's
   * ReactContext throws IllegalStateException.
   */
  public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    return catalystInstance.getJSModule(moduleInterface);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    return catalystInstance.getNativeModule(moduleClass);
  }

  public Activity getCurrentActivity() {
    return currentActivity == null ? null : currentActivity.get();
  }

  public boolean hasCurrentActivity() {
    return getCurrentActivity() != null;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  /**
   * A listener added while the host is resumed gets no call here, unlike React Native's, which
   * calls its onHostResume when it is added.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.remove(listener);
  }

  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostResume();
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostPause();
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostDestroy();
    currentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    currentActivity = new WeakReference<>(activity);
    for (ActivityEventListener listener : activityEventListeners) listener.onNewIntent(intent);
  }

  /** Starts an activity from the current one, so its result comes back through onActivityResult. */
  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    Activity activity = getCurrentActivity();
    if (activity == null) return false;
    activity.startActivityForResult(intent, code, bundle);
    return true;
  }
}
