/*
 * Tells CAS when a local HTTP session ends. For each destroyed session it reads the logged-in user
 * from the session's stored security context and posts the username, CAS session id and
 * application key to the configured logout-signal URL. Sessions that hold no authenticated user
 * send nothing.
 */
package com.jallebex.cas.client.listener;

import com.jallebex.cas.client.security.AuthenticationFacade;
import com.jallebex.cas.client.security.SessionUser;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class CASHttpSessionListener implements HttpSessionListener {

    static final Logger logger = LoggerFactory.getLogger(CASHttpSessionListener.class);

    @Autowired
    AuthenticationFacade auth;

    @Value("${cas.application.key}")
    private String applicationKey;

    @Value("${cas.logout.signal.url}")
    private String logoutSignalUrl;


    @Override
    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
        logger.info("==== Session is created ==== " + httpSessionEvent.getSession().getId());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        logger.info("==== Session is destroyed ==== " + httpSessionEvent.getSession().getId());
        // sessionDestroyed is notified before the session is fully invalidated, so its attributes
        // can still be read here.
        SessionUser user = auth.extractSessionUserFromSession(httpSessionEvent.getSession());
        if (user != null) {
            // The CAS session id comes from the SessionUser built at login, letting CAS tell which
            // of its sessions ended.
            sendLogoutSignal(user.getUsername(), user.getCasSessionId());
        }
    }

    private void sendLogoutSignal(String username, String casSessionId) {
        Map m = new HashMap();
        m.put("username", username);
        m.put("casSessionId", casSessionId);
        m.put("appKey", applicationKey);
        logger.info("m = " + m);

        RestTemplate restTemplate = new RestTemplate();
        HttpEntity<Map> postReq = new HttpEntity(m);
        if (logoutSignalUrl != null) {
            try {
                // Any failure is logged and swallowed, so an unreachable CAS server does not
                // disturb the container's session teardown; the reply body is ignored.
                ResponseEntity<Map> signal = restTemplate.postForEntity(logoutSignalUrl, postReq, Map.class);
                logger.info("signal.getStatusCode() = " + signal.getStatusCode());
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }
}
