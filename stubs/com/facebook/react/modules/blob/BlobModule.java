// Stand-in for React Native's BlobModule: keeps the bytes of JavaScript blobs by id in memory.
package com.facebook.react.modules.blob;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BlobModule extends ReactContextBaseJavaModule {
  private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();

  public BlobModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "BlobModule";
  }

  /** Keeps the bytes under a new blob id, as a blob made in JavaScript is kept. */
  public String store(byte[] data) {
    String blobId = UUID.randomUUID().toString();
    blobs.put(blobId, data);
    return blobId;
  }

  /** The bytes of a blob from offset, size long; null when the blob is unknown. */
  public byte[] resolve(String blobId, int offset, int size) {
    byte[] data = blobs.get(blobId);
    if (data == null) return null;
    if (size == -1) size = data.length - offset;
    return Arrays.copyOfRange(data, offset, offset + size);
  }
}
