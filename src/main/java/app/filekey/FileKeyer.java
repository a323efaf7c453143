/*
 * Builds a cache key from a file's path, optionally followed by a colon and its last-modified
 * time, e.g. "a.txt:12345", so a modified file yields a new key.
 */
package app.filekey;

import app.keycontext.KeyContext;

import java.io.File;

public final class FileKeyer implements Keyer {

  private final boolean includeTimestamp;

  /**
   * @param includeTimestamp whether the key also contains the file's last modified time.
   */
  public FileKeyer(boolean includeTimestamp) {
    this.includeTimestamp = includeTimestamp;
  }

  @Override
  public String key(Object cacheSource, KeyContext context) {
    // A source that is not a File throws ClassCastException.
    return buildKey((File) cacheSource, context);
  }

  public String buildKey(File file, KeyContext context) {
    if (includeTimestamp) {
      return file.getPath() + ":" + file.lastModified();
    } else {
      return file.getPath();
    }
  }
}
