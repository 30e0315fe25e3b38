/*
 * Declares an empty class that holds no fields or methods.
 */
package com.jallebex.brm.rule.dto;

public class DashboardDto {

}
