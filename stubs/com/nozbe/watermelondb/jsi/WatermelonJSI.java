// Stand-in for WatermelonDB's WatermelonJSI: keeps the sync JSON handed from native code under its
// sync id until the JavaScript side takes it.
package com.nozbe.watermelondb.jsi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WatermelonJSI {
  private static final Map<Integer, byte[]> SYNC_JSONS = new ConcurrentHashMap<>();

  public static void provideSyncJson(int id, byte[] json) {
    SYNC_JSONS.put(id, json);
  }

  /** What JavaScript gets for the sync id: the JSON once, then null. */
  public static byte[] takeSyncJson(int id) {
    return SYNC_JSONS.remove(id);
  }
}
