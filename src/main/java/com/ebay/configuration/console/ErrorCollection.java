/*
 * Collects error message strings in the order they are added, for a request to carry and report
 * later.
 */
package com.ebay.configuration.console;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class holds a collection of error messages.
 * 
 */
public class ErrorCollection {

  private final List<String> errorList = new LinkedList<String>();

  public void addError(String msg) {
    errorList.add(msg);
  }

  public boolean hasErrors() {
    return !errorList.isEmpty();
  }

  public Collection<String> getErrors() {
    return Collections.unmodifiableCollection(errorList);
  }

  /**
   * Unlike getErrors, this iterator is over the live LinkedList, so its remove call deletes
   * entries from the collection itself.
   */
  public Iterator<String> errorIterator() {
    return errorList.iterator();
  }
}
