/*
 * Exposes two GET endpoints under /api/reflection: one returns ReflectionService's hash code
 * string and the other calls its shutDown. Each reports the outcome through ReflectionResponse.
 */
package com.jallebex.brm.rule.controller;

import com.jallebex.brm.rule.service.ReflectionService;
import com.jallebex.util.ReflectionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/reflection")
public class ReflectionController {

	private static Logger logger = LoggerFactory.getLogger(ReflectionController.class);
	@Autowired
	ReflectionService reflectionService;
	
	@RequestMapping(value = "/get/hashCode", method = RequestMethod.GET)
	public ReflectionResponse filltemplate() throws Exception {
		String hashCode = null;
		try {
			hashCode = reflectionService.getHashCode();
			return ReflectionResponse.ok(hashCode);

		} catch (Exception e) {

			// Only the message is logged, not the stack trace. The exception becomes an error
			// reply rather than propagating, despite the throws clause.
			logger.error(e.getMessage());
			return ReflectionResponse.error(e.getLocalizedMessage());
		}

	}
	
	@RequestMapping(value = "/application/shutDown", method = RequestMethod.GET)
	public ReflectionResponse shutDown() throws Exception {
		try {
			reflectionService.shutDown();
			return ReflectionResponse.ok("Shut Down");

		} catch (Exception e) {

			logger.error(e.getMessage());
			return ReflectionResponse.error(e.getLocalizedMessage());
		}

	}
	
}
