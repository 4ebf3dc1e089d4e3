/*
 * Keeps two process-wide static stores shared by every config bean: one ConfigChangeHistory that
 * updates append to, and a concurrent warning map that subclasses fill through addWarning and
 * readers see read-only.
 */
package com.ebay.kernel.bean.configuration;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class of config beans: holds the global change history and the warnings that config beans
 * record.
 */
public abstract class BaseConfigBean {

  private static final ConfigChangeHistory CHANGE_HISTORY = new ConfigChangeHistory();

  /**
   * ConcurrentHashMap rejects null keys and values, so addWarning with either throws
   * NullPointerException.
   */
  private static final Map<String, String> WARNINGS = new ConcurrentHashMap<String, String>();

  public static ConfigChangeHistory getChangeHistory() {
    return CHANGE_HISTORY;
  }

  /**
   * @return a read-only view of the recorded warnings
   */
  public static Map<String, String> getWarnings() {
    // The view shows later additions too; put on it throws UnsupportedOperationException.
    return Collections.unmodifiableMap(WARNINGS);
  }

  /**
   * Records a warning under a key, replacing any warning recorded before under the same key.
   */
  protected static void addWarning(String key, String warning) {
    WARNINGS.put(key, warning);
  }
}
