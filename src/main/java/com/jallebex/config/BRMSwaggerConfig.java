/*
 * Registers a Swagger 2 docket bean that documents request handlers in the com.jallebex packages,
 * labelled with the title, version and contact from getApiInfo.
 */
package com.jallebex.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * to Documentation of API
 *
 */
@EnableSwagger2
@Configuration
public class BRMSwaggerConfig {
	@Bean
	public Docket BRMPDSDocket() {
		// Handlers outside the com.jallebex base package are left out of the generated
		// documentation.
		return new Docket(DocumentationType.SWAGGER_2).select()
				.apis(RequestHandlerSelectors.basePackage("com.jallebex")).build()
				.apiInfo(getApiInfo());
	}

	private ApiInfo getApiInfo() {
		// Arguments follow ApiInfo's order: title, description, version, terms URL, contact,
		// license name, license URL.
		return new ApiInfo("Business Rule Manager",
				"API's to check the ", "Version 1.0", "",
				new Contact("Example Maintainer ", "", "maintainer@mail.example"), "License",
				"https://www.company.example/");
	}
}
