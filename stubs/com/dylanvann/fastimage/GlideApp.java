// Stand-in for react-native-fast-image's generated GlideApp: hands each request on to the real Glide.
package com.dylanvann.fastimage;

import android.content.Context;
import com.bumptech.glide.Glide;

public final class GlideApp {
  private GlideApp() {}

  public static GlideRequests with(Context context) {
    return new GlideRequests(Glide.with(context));
  }
}
