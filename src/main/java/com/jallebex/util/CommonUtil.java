/*
 * Static helpers shared across the application.
 */
package com.jallebex.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonUtil {

  static final Logger logger = LoggerFactory.getLogger(CommonUtil.class);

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

  /** Closes each resource that was opened; a failure to close one is logged and the rest are still closed. */
  public static void close(AutoCloseable... resources) {
    for (AutoCloseable resource : resources) {
      if (resource != null) {
        try {
          resource.close();
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
  }

}
