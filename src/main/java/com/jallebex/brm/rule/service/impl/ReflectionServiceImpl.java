/*
 * Offers two operations: a SHA-256 fingerprint of RuleServiceImpl's public method signatures, and
 * a shutdown of the Spring application on a background thread.
 */
package com.jallebex.brm.rule.service.impl;

import com.jallebex.brm.rule.service.ReflectionService;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class ReflectionServiceImpl implements ReflectionService {
	
	@Autowired
	private ApplicationContext applicationContext;
	
	// SHA-256 over the sorted public method signatures of RuleServiceImpl, Base64 encoded
	@Override
	public String getHashCode() throws Exception {
		// The instance is made directly, outside Spring, only to reach its class; getMethods also
		// lists inherited public methods, including those of Object.
		RuleServiceImpl ruleServiceImpl = new RuleServiceImpl();
		StringBuilder strbulider = new StringBuilder();
		Method[] methods = ruleServiceImpl.getClass().getMethods();
		// The TreeSet sorts the signatures, so the order getMethods returns them in cannot change
		// the hash.
		TreeSet<String> methodList = new TreeSet<>();
		for (Method m : methods) {
			methodList.add(m.toString());
		}
		for (String m : methodList) {
			strbulider.append(m);
		}
		String hashString = strbulider.toString();
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// getBytes uses the platform default charset.
		byte[] hashCode = md.digest(hashString.getBytes());
		return Base64.getEncoder().encodeToString(hashCode);
		
	}

	// Exits the application on a separate thread after a short delay
	@Override
	public void shutDown() {
		class ShutDown implements Runnable {

			@Override
			public void run() {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {

				}
				SpringApplication.exit(applicationContext, new ExitCodeGenerator[]{() -> 0});
				
			}
		}
		ShutDown shutDown = new ShutDown();
		Thread shutDownThread = new Thread(shutDown);
		// shutDown returns at once, and the exit with code 0 comes about one second later on this
		// thread.
		shutDownThread.start();
	}
	
	
	
}
