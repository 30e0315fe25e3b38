/*
 * Configures Spring Security for the service. A fixed set of login, CAS, API-doc and error paths
 * is open, every other request needs an authenticated user, and an unauthenticated request gets a
 * bare 401 instead of a login page. Each user may hold one session at a time, tracked by a shared
 * SessionRegistry that HttpSessionEventPublisher keeps informed of ended sessions. Method-level
 * @PreAuthorize and @PostAuthorize checks are switched on.
 */
package com.jallebex.cas.client.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.session.HttpSessionEventPublisher;

@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {

    @Bean
    public SessionRegistry sessionRegistry() {
        return new SessionRegistryImpl();
    }

    /**
     * Publishes servlet session creation and destruction as Spring events; without it the registry
     * keeps sessions that have already ended, which skews the one-session limit.
     */
    @Bean
    public HttpSessionEventPublisher httpSessionEventPublisher() {
        return new HttpSessionEventPublisher();
    }

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // Matchers are tried in order and the first match wins, so anyRequest().authenticated()
        // has to stay last.
        http
                .csrf().disable()
                .authorizeRequests()
                .antMatchers("/login", "/success", "/api/logout", "/api/login-redirect-url",
                        "/api/validate-token", "/api/user-info", "/api/logout-signal",
                        "/api/cas-urls", "/api/cas-logout-url").permitAll()
                .antMatchers("/v2/api-docs", "/swagger-resources/**", "/swagger-ui.html", "/webjars/**").permitAll()
                .antMatchers("/error").permitAll()
                .anyRequest().authenticated()
                .and()
                .exceptionHandling()
                .authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
                .and()
                .sessionManagement()
                .maximumSessions(1)
                .sessionRegistry(sessionRegistry())
                .expiredSessionStrategy(new CustomSessionInformationExpiredStrategy("/login"));
        return http.build();
    }
}
