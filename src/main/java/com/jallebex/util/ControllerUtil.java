/*
 * Static helpers that wrap a body, or no body, in a Spring ResponseEntity with a fixed HTTP
 * status, so controllers pick the status by method name.
 */
package com.jallebex.util;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ControllerUtil {
  public static <T> ResponseEntity<T> unauthorized(T body) {
    return new ResponseEntity<>(body, HttpStatus.UNAUTHORIZED);
  }

  public static ResponseEntity<String> error(String error) {
    return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
  }

  /**
   * Returns 200 with no body; the generic overload below adds one.
   */
  public static ResponseEntity<String> ok() {
    return new ResponseEntity<>(HttpStatus.OK);
  }
  public static ResponseEntity<String> created() {
    return new ResponseEntity<>(HttpStatus.CREATED);
  }

  public static <T> ResponseEntity<T> ok(T body) {
    return new ResponseEntity<>(body, HttpStatus.OK);
  }

}
