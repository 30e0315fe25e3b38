/*
 * Reacts when Spring Security detects an expired session by calling request.getSession(), which
 * returns the current session or creates a new one if none exists. Nothing is written to the
 * response here.
 */
package com.jallebex.cas.client.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.session.SessionInformationExpiredEvent;
import org.springframework.security.web.session.SessionInformationExpiredStrategy;

public class CustomSessionInformationExpiredStrategy implements SessionInformationExpiredStrategy {

    private String expiredUrl = "";

    /**
     * The URL is kept as given at construction.
     */
    public CustomSessionInformationExpiredStrategy(String expiredUrl) {
        this.expiredUrl = expiredUrl;
    }

    @Override
    public void onExpiredSessionDetected(SessionInformationExpiredEvent sessionInformationExpiredEvent)
            throws IOException, ServletException {
        HttpServletRequest request = sessionInformationExpiredEvent.getRequest();
        request.getSession();
    }
}
