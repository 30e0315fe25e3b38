/*
 * Declares a hash-code getter that may throw and a shutdown operation.
 */
package com.jallebex.brm.rule.service;

public interface ReflectionService {
	public String getHashCode() throws Exception;
	public void shutDown();
}
