// Stand-in for React Native's ReactInstanceManager. It creates the ReactApplicationContext "in the
// background" (posted to the main thread, so a caller sees it come later), creates the packages'
// native modules, reachable by name and class through the context's CatalystInstance stand-in, and
// tells the listeners when the context is ready.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
  /** The older name of ReactInstanceEventListener. */
  public interface ReactInstanceEventListener extends com.facebook.react.ReactInstanceEventListener {}

  private final Application application;
  private final List<ReactPackage> packages;
  private final List<com.facebook.react.ReactInstanceEventListener> listeners =
      new CopyOnWriteArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private volatile ReactContext currentReactContext;
  private boolean hasStartedCreatingInitialContext;
  private Activity currentActivity;
  private boolean resumed;

  public ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public List<ReactPackage> getPackages() {
    return packages;
  }

  public boolean hasStartedCreatingInitialContext() {
    return hasStartedCreatingInitialContext;
  }

  public void addReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public void removeReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
    listeners.remove(listener);
  }

  public void createReactContextInBackground() {
    if (hasStartedCreatingInitialContext) return;
    recreateReactContextInBackground();
  }

  public void recreateReactContextInBackground() {
    hasStartedCreatingInitialContext = true;
    // Posted to the main looper, so the context is built on the main thread on a later turn; React
    // Native builds it on a background thread.
    handler.post(this::createReactContext);
  }

  private void createReactContext() {
    ReactContext previous = currentReactContext;
    currentReactContext = null;
    if (previous != null) previous.onHostDestroy();

    ReactApplicationContext context = new ReactApplicationContext(application);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    context.initializeWithInstance(modules);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        // A later module with the same name replaces the earlier one here; React Native rejects
        // the duplicate unless the new module may override it.
        modules.put(module.getName(), module);
      }
    }
    for (NativeModule module : modules.values()) module.initialize();
    if (resumed && currentActivity != null) context.onHostResume(currentActivity);
    currentReactContext = context;
    for (com.facebook.react.ReactInstanceEventListener listener : listeners) {
      listener.onReactContextInitialized(context);
    }
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    resumed = true;
    if (currentReactContext != null) currentReactContext.onHostResume(activity);
  }

  public void onHostPause() {
    resumed = false;
    if (currentReactContext != null) currentReactContext.onHostPause();
  }

  public void onHostDestroy(Activity activity) {
    if (activity != currentActivity) return;
    currentActivity = null;
    if (currentReactContext != null) currentReactContext.onHostDestroy();
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (currentReactContext != null) {
      currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    if (currentReactContext != null) currentReactContext.onNewIntent(activity, intent);
  }
}
