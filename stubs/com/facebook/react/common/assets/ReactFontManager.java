// Stand-in for React Native's ReactFontManager: loads a font resource and keeps it by family name.
package com.facebook.react.common.assets;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.res.ResourcesCompat;
import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
  private static ReactFontManager instance;
  private final Map<String, Typeface> customTypefaces = new HashMap<>();

  public static synchronized ReactFontManager getInstance() {
    if (instance == null) instance = new ReactFontManager();
    return instance;
  }

  public void addCustomFont(Context context, String fontFamily, int fontId) {
    Typeface font = ResourcesCompat.getFont(context, fontId);
    if (font != null) customTypefaces.put(fontFamily, font);
  }

  /**
   * Unknown families give null here; React Native falls back to asset or system fonts.
   */
  public Typeface getTypeface(String fontFamily) {
    return customTypefaces.get(fontFamily);
  }
}
