// Stand-in for react-native-fast-image's generated GlideRequests: a Glide RequestManager whose
// requests are GlideRequests.
package com.dylanvann.fastimage;

import android.graphics.Bitmap;
import com.bumptech.glide.RequestManager;

/**
 * The generated class extends RequestManager; this offers only asBitmap.
 */
public final class GlideRequests {
  private final RequestManager requestManager;

  GlideRequests(RequestManager requestManager) {
    this.requestManager = requestManager;
  }

  public GlideRequest<Bitmap> asBitmap() {
    return new GlideRequest<>(requestManager.asBitmap());
  }
}
