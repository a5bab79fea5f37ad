// Stand-in for React Native's ReactFindViewUtil: finds the view that has a JavaScript nativeID. The
// nativeID is kept here as the view's tag.
package com.facebook.react.uimanager.util;

import android.view.View;
import android.view.ViewGroup;

public class ReactFindViewUtil {
  public static View findView(View root, String nativeId) {
    if (nativeId.equals(root.getTag())) return root;
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findView(group.getChildAt(i), nativeId);
        if (found != null) return found;
      }
    }
    return null;
  }
}
