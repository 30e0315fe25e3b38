/*
 * Mutable flag shared across recursive rule searches to record a match.
 */
package com.jallebex.brm.rule.dto;

public class RuleFound {

    public Boolean ruleFound = false;
}
