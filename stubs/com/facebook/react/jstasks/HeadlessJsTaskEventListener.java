// Stand-in for React Native's HeadlessJsTaskEventListener: told when a headless task starts and ends.
package com.facebook.react.jstasks;

public interface HeadlessJsTaskEventListener {
  void onHeadlessJsTaskStart(int taskId);

  void onHeadlessJsTaskFinish(int taskId);
}
