/*
 * Builds the option tables a player is set up with: long and string values grouped first by an
 * integer key, then by option name. Callers put overrides into the Builder's maps, then build()
 * writes fixed settings and defaults under key 4, clamps minFrames and timeoutMs, and writes the
 * timeout under key 1. The Builder hands its own map objects to a PlayerOptions that it creates on
 * the first build and reuses on later ones. isEnabled reads the Builder's flag.
 */
package app.player.options;

import java.util.HashMap;

import androidx.collection.SparseArrayCompat;

public final class PlayerOptions {

  /**
   * Builder that produced this instance; isEnabled reads its enabled flag.
   */
  public final Builder builder;
  /**
   * After build() this is the Builder's own map object, not a copy, so later Builder edits show up
   * here.
   */
  public SparseArrayCompat<HashMap<String, Long>> longOptions;
  public SparseArrayCompat<HashMap<String, String>> stringOptions;

  public static class Builder {

    public PlayerOptions owner;
    public boolean enabled = false;

    /**
     * Default 300; build() turns any value below 50 back into 300 and keeps the result in this
     * field.
     */
    public long minFrames = 300L;

    /**
     * build() raises a positive value below 10000 to 10000, writes it multiplied by 1000, and
     * writes nothing when it is zero or negative.
     */
    public long timeoutMs = 20000L;
    public final SparseArrayCompat<HashMap<String, String>> stringOptions = new SparseArrayCompat<>();
    public final SparseArrayCompat<HashMap<String, Long>> longOptions = new SparseArrayCompat<>();

    /**
     * Merges one value into the map for the given key, creating that map on first use; a repeated
     * name overwrites the earlier value. The Integer key is unboxed, so a null key throws
     * NullPointerException.
     */
    public final void putLongOption(Integer key, String name, Long value) {
      if (longOptions.get(key) != null) {
        longOptions.get(key)
            .put(name, value);
      } else {
        HashMap<String, Long> paramsMap = new HashMap<>();
        paramsMap.put(name, value);
        longOptions.put(key, paramsMap);
      }
    }

    public PlayerOptions build() {
      // Every player setting below is stored under key 4.
      Integer frameKey = 4;
      // Makes sure the key-4 map exists, so frameOptions is the live map that putLongOption writes
      // into and the containsKey lookups further down see caller overrides.
      HashMap<String, Long> frameOptions = longOptions.get(frameKey);
      if (frameOptions == null) {
        frameOptions = new HashMap<>();
        longOptions.put(frameKey, frameOptions);
      }
      // 过小的min-frames回退为默认值
      if (minFrames < 50L) {
        // Example: 30 becomes 300, while 50 stays 50.
        minFrames = 300L;
      }
      // Written after the clamp, so the stored value is the corrected one; any caller entry with
      // this name is overwritten.
      putLongOption(frameKey, "min-frames", minFrames);

      // These fixed values overwrite any caller entry with the same name on every build.
      putLongOption(frameKey, "exact-seek", 0L);
      putLongOption(frameKey, "max-buffer-size", 8388608L);
      putLongOption(frameKey, "audio-rate-timescale", 0L);

      putLongOption(frameKey, "non-auto-play-mode", 0L);

      //开启tcp及http相关信息查询
      if (stringOptions.get(frameKey) != null) {
        // Stores the string "1", overwriting a caller value of the same name.
        stringOptions.get(frameKey).put("tcp-http-info", "1");
      } else {
        HashMap<String, String> stringValueMap = new HashMap<>();
        stringValueMap.put("tcp-http-info", "1");
        stringOptions.put(frameKey, stringValueMap);
      }

      putLongOption(frameKey, "decoder-config-flags", 3L);

      // Keeps a caller-supplied value when the name is present, otherwise writes 50; the next two
      // options follow the same rule with defaults 5 and 0.
      putLongOption(frameKey, "buffering-check-per-ms",
          frameOptions.containsKey("buffering-check-per-ms")
              ? frameOptions.get("buffering-check-per-ms") : Long.valueOf(50L));

      putLongOption(frameKey, "buffer-progress-frames",
          frameOptions.containsKey("buffer-progress-frames")
              ? frameOptions.get("buffer-progress-frames") : Long.valueOf(5L));

      putLongOption(frameKey, "audio-buffer-indicator",
          frameOptions.containsKey("audio-buffer-indicator")
              ? frameOptions.get("audio-buffer-indicator") : Long.valueOf(0L));

      putLongOption(frameKey, "mediacodec-avc", 0L);
      putLongOption(frameKey, "mediacodec-hevc", 0L);

      // Example: 5000 is raised to 10000 and stored as 10000000 under key 1; with 0 no timeout
      // entry is written, and one from an earlier build stays in place.
      if (timeoutMs > 0) {
        if (timeoutMs < 10000L) {
          timeoutMs = 10000L;
        }
        putLongOption(1, "timeout", timeoutMs * 1000L);
      }

      // Reusing owner means a PlayerOptions returned by an earlier build sees the refreshed maps.
      if (owner != null) {
        owner.longOptions = longOptions;
        owner.stringOptions = stringOptions;
      } else {
        owner = new PlayerOptions(this);
        owner.longOptions = longOptions;
        owner.stringOptions = stringOptions;
      }
      return owner;
    }
  }

  /**
   * Private, so only Builder.build() creates instances.
   */
  private PlayerOptions(Builder b) {
    builder = b;
  }

  /**
   * False when no Builder is linked; otherwise reports the Builder's enabled flag, which defaults
   * to false.
   */
  public boolean isEnabled() {
    return builder != null && builder.enabled;
  }
}
