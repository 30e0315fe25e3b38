/*
 * Static helpers shared across the application.
 */
package com.jallebex.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonUtil {

  private CommonUtil() {
  }

  /**
   * Builds a map from alternating key and value arguments, keeping their order; for example
   * toMap("a", 1, "b", 2) gives {a=1, b=2}. Keys are turned into strings with String.valueOf.
   */
  public static Map<String, Object> toMap(Object... keyValues) {
    if (keyValues.length % 2 != 0) {
      throw new IllegalArgumentException("toMap needs an even number of arguments: key, value pairs");
    }
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
    }
    return map;
  }

}
