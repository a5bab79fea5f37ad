// Stand-in for react-native-fast-image's generated GlideRequest: a typed Glide request whose options
// hand on to the real Glide RequestBuilder.
package com.dylanvann.fastimage;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Unlike the generated GlideRequest, which extends RequestBuilder, this only wraps a builder and
 * has just these options.
 */
public final class GlideRequest<T> {
  private final RequestBuilder<T> builder;

  GlideRequest(RequestBuilder<T> builder) {
    this.builder = builder;
  }

  public GlideRequest<T> load(Object model) {
    return new GlideRequest<>(builder.load(model));
  }

  public GlideRequest<T> override(int size) {
    return new GlideRequest<>(builder.override(size));
  }

  public GlideRequest<T> centerCrop() {
    return new GlideRequest<>(builder.centerCrop());
  }

  public GlideRequest<T> circleCrop() {
    return new GlideRequest<>(builder.circleCrop());
  }

  public GlideRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
    return new GlideRequest<>(builder.diskCacheStrategy(strategy));
  }

  public FutureTarget<T> submit() {
    return builder.submit();
  }

  public <Y extends Target<T>> Y into(Y target) {
    return builder.into(target);
  }
}
