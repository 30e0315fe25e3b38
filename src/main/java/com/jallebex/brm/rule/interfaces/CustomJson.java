/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.jallebex.brm.rule.interfaces;

public class CustomJson {
}
