/*
 * Appends change histories to a copy-on-write list, so readers iterating the returned view never
 * meet a concurrent modification while writers add; nothing here removes entries, so the list only
 * grows.
 */
package com.ebay.kernel.bean.configuration;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The histories of configuration changes, in the order they were added.
 */
public class ConfigChangeHistory {

  /**
   * Each add copies the whole backing array.
   */
  private final List<PropertyChangeHistory> histories = new CopyOnWriteArrayList<PropertyChangeHistory>();

  public void addChangeHistory(PropertyChangeHistory history) {
    histories.add(history);
  }

  /**
   * @return a read-only view of the histories, oldest first
   */
  public List<PropertyChangeHistory> getChangeHistories() {
    return Collections.unmodifiableList(histories);
  }
}
