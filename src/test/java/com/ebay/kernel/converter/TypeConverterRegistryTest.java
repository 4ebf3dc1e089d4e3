/*
 * Checks convertToObject on primitive and class type names, and checks that bad text or an unknown
 * type gives null rather than an exception.
 */
package com.ebay.kernel.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TypeConverterRegistryTest {

  @Test
  public void convertsPrimitiveAndClassNames() {
    // The expected int 7 autoboxes to an Integer, which matches what "int" converts to.
    assertEquals(7, TypeConverterRegistry.convertToObject("7", "int"));
    assertEquals(Boolean.TRUE, TypeConverterRegistry.convertToObject("true", "boolean"));
    assertEquals(7L, TypeConverterRegistry.convertToObject("7", "java.lang.Long"));
    // Boolean text matches in any case.
    assertEquals(Boolean.FALSE, TypeConverterRegistry.convertToObject("FALSE", "java.lang.Boolean"));
  }

  @Test
  public void invalidTextOrTypeGivesNull() {
    assertNull(TypeConverterRegistry.convertToObject("abc", "int"));
    // "yes" gives null, not false.
    assertNull(TypeConverterRegistry.convertToObject("yes", "boolean"));
    assertNull(TypeConverterRegistry.convertToObject("7", "no.such.Type"));
  }
}
