/*
 * Maps the type name to a class, using the primitive table first and then Class.forName. It then
 * converts the text with a special case for String, Boolean or Character, or else by reflection on
 * a static valueOf(String). Every failure along the way returns null instead of throwing.
 */
package com.ebay.kernel.converter;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts text to the type named as JMX names attribute types: a primitive name such as "int",
 * or a class name such as "java.lang.Integer".
 */
public final class TypeConverterRegistry {

  /**
   * Primitive names map to wrappers so they reach the same valueOf path: "int" gives
   * Integer.valueOf("7"), which is 7.
   */
  private static final Map<String, Class<?>> PRIMITIVES = new HashMap<String, Class<?>>();

  static {
    PRIMITIVES.put("boolean", Boolean.class);
    PRIMITIVES.put("char", Character.class);
    PRIMITIVES.put("byte", Byte.class);
    PRIMITIVES.put("short", Short.class);
    PRIMITIVES.put("int", Integer.class);
    PRIMITIVES.put("long", Long.class);
    PRIMITIVES.put("float", Float.class);
    PRIMITIVES.put("double", Double.class);
  }

  private TypeConverterRegistry() {
  }

  /**
   * A class other than String, Boolean and Character converts through its static valueOf(String),
   * as the number wrappers and enums have it.
   *
   * @return the converted value, or null when the type is unknown or the text does not convert
   */
  public static Object convertToObject(String value, String typeName) {
    try {
      // A null or unknown type name makes Class.forName throw, and the catch turns that into null.
      Class<?> type = PRIMITIVES.containsKey(typeName) ? PRIMITIVES.get(typeName) : Class.forName(typeName);
      if (type == String.class) {
        return value;
      }
      if (type == Boolean.class) {
        // Only "true" or "false" in any case convert; "yes" gives null, where Boolean.valueOf
        // would give false.
        return "true".equalsIgnoreCase(value) ? Boolean.TRUE : "false".equalsIgnoreCase(value) ? Boolean.FALSE : null;
      }
      if (type == Character.class) {
        // A null value throws NullPointerException here, which the catch turns into null.
        return (value.length() == 1) ? Character.valueOf(value.charAt(0)) : null;
      }
      // For "abc" to int, NumberFormatException arrives wrapped in InvocationTargetException, a
      // ReflectiveOperationException, so null is returned; a class without valueOf(String) fails
      // with NoSuchMethodException the same way.
      return type.getMethod("valueOf", String.class).invoke(null, value);
    } catch (ReflectiveOperationException | RuntimeException ex) {
      return null;
    }
  }
}
