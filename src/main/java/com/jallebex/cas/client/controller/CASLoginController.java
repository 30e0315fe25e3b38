/*
 * Drives the application side of a CAS single sign-on. Unauthenticated users are sent to the CAS
 * login URL with the application key appended. The returned token arrives either at "success" or
 * at "api/validate-token". Both pass it to validateAuthTokenAndCreateSession, which posts it to
 * CAS, builds a local Spring Security session through AuthenticationFacade and then acknowledges
 * the new session id back to CAS. CAS can end sessions through "api/logout-signal", which expires
 * every session the SessionRegistry holds for a principal. The remaining endpoints expose
 * configured URLs and the current user, and "dummysession" builds a fixed user when enabled.
 */
package com.jallebex.cas.client.controller;

import com.jallebex.brm.common.response.ApiResponse;
import com.jallebex.cas.client.security.AuthenticationFacade;
import com.jallebex.cas.client.security.UserGroup;
import com.jallebex.cas.client.security.UserInfoDto;
import com.jallebex.cas.client.security.UserLite;
import com.jallebex.util.CommonUtil;
import com.jallebex.util.ControllerUtil;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Controller
public class CASLoginController {

    /**
     * The key is appended with no separator in doLogin and getLoginRedirectUrl, so this URL must
     * already end where the key belongs.
     */
    @Value("${cas.login.url}")
    private String casLoginUrl;

    @Value("${cas.login.validate.url}")
    private String casLoginValidateUrl;

    @Value("${cas.logout.url}")
    private String casLogoutUrl;

    @Value("${cas.token.auth.url}")
    private String tokenAuthUrl;

    @Value("${cas.token.acknowledge.url}")
    private String acknowledgeUrl;

    @Value("${cas.application.key}")
    private String applicationKey;

    @Value("${cas.server.url}")
    private String casServerUrl;

    /**
     * Defaults to false when the property is absent, so "dummysession" answers 404 unless it is
     * switched on explicitly.
     */
    @Value("${cas.dummy.session.enabled:false}")
    private boolean dummySessionEnabled;

    @Autowired
    private AuthenticationFacade auth;

    /**
     * createUserSession registers each new session in a SessionRegistry under the username, and
     * the logout-signal endpoint looks sessions up here by that same name.
     */
    @Autowired
    SessionRegistry sessionRegistry;

    static final Logger logger = LoggerFactory.getLogger(CASLoginController.class);

    /**
     * Shared by both CAS calls; its default error handler throws HttpStatusCodeException on 4xx
     * and 5xx replies, which doTokenValidate catches separately.
     */
    RestTemplate restTemplate = new RestTemplate();

    @GetMapping(value = "login")
    public String doLogin() {
        // getAuthentication maps anonymous tokens to null, so anonymous visitors are redirected as
        // well.
        if (null == auth.getAuthentication()) {
            return "redirect:" + casLoginUrl + applicationKey;
        } else {
            return "home";
        }
    }

    @PostMapping(value = "api/logout")
    public ResponseEntity doLogout(HttpServletRequest request) {
        // getSession() creates a session if there is none, then invalidates it; invalidation fires
        // sessionDestroyed in HttpSessionListeners such as CASHttpSessionListener, which tells CAS
        // the user left.
        request.getSession().invalidate();
        return ControllerUtil.ok();
    }

    @GetMapping(value = "success")
    public String doSuccess(String token, HttpServletRequest request) {
        // Only RestClientException is caught, so a failed CAS call still renders "home", just
        // without a logged-in user; the RuntimeException thrown for a non-200 status is not a
        // RestClientException and is not caught here.
        try {
            validateAuthTokenAndCreateSession(token, request);
        } catch (RestClientException rce) {
            logger.error(rce.getMessage(), rce);
        }
        return "home";
    }


    @GetMapping(value = "api/login-redirect-url")
    public ResponseEntity getLoginRedirectUrl(Authentication authentication) {
        // Same URL doLogin redirects to, for clients that perform the redirect themselves.
        return ControllerUtil.ok(ApiResponse.OK(null, casLoginUrl + applicationKey));
    }


    @GetMapping(value = "api/validate-token")
    public ResponseEntity doTokenValidate(String token, HttpServletRequest request) {
        try {
            validateAuthTokenAndCreateSession(token, request);
            // createUserSession has already put the token into this thread's security context, so
            // getUserDetails sees the new user; it throws when the user has no roles or
            // capabilities, which ends in the 401 below.
            return ControllerUtil.ok(ApiResponse.OK("Success", auth.getUserDetails()));
        } catch (HttpStatusCodeException rce) {
            logger.error("rce.getResponseBodyAsString() = " + rce.getResponseBodyAsString());
            logger.error(rce.getMessage(), rce);
            // CAS's own error body is passed to the client as the error message.
            return ControllerUtil.unauthorized(ApiResponse.ERROR(rce.getResponseBodyAsString()));
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            return ControllerUtil.unauthorized(ApiResponse.ERROR(e.getLocalizedMessage()));
        }
    }

    @GetMapping(value = "api/user-info")
    public ResponseEntity getUserInfo() {
        try {
            // getUserDetails throws both when nobody is logged in and when the user has no
            // authorities; both cases answer 401.
            return ControllerUtil.ok(ApiResponse.OK("Success", auth.getUserDetails()));
        } catch (Exception e) {
            return ControllerUtil.unauthorized(ApiResponse.ERROR("Unauthorized"));
        }
    }

    @PostMapping(value = "api/logout-signal")
    public ResponseEntity logout(@RequestBody Map data, HttpServletRequest request) {
        try {
            // The CAS host name is resolved to all its addresses and the caller's address must
            // equal one of them, e.g. a host with two addresses accepts calls from either one.
            if (!Arrays.asList(InetAddress.getAllByName(new URL(casServerUrl).getHost())).contains(InetAddress.getByName(request.getRemoteAddr()))) {
                return ControllerUtil.unauthorized(ApiResponse.ERROR("Unauthorized"));
            }
            // A body without "principal" throws a NullPointerException, which ends in the error
            // reply below; false skips sessions already marked expired.
            sessionRegistry.getAllSessions(data.get("principal").toString(), false)
                    .forEach(info -> {
                        logger.info("info.getSessionId() = " + info.getSessionId());
                        // Only marks the SessionInformation as expired; Spring Security's
                        // concurrent-session handling acts on the mark when that session's next
                        // request arrives.
                        info.expireNow();
                    });
            return ControllerUtil.ok(CommonUtil.toMap("done", true));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ControllerUtil.error(e.getMessage());
        }
    }

    @RequestMapping(value = "api/cas-urls")
    public ResponseEntity getCasUrls() {
        return ControllerUtil.ok(CommonUtil.toMap("appKey", applicationKey, "loginValidateUrl", casLoginValidateUrl, "logoutUrl", casLogoutUrl));
    }

    @RequestMapping(value = "api/cas-logout-url")
    public ResponseEntity getCasLogoutUrl() {
        return ControllerUtil.ok(CommonUtil.toMap("logoutUrl", casLogoutUrl));
    }

    /**
     * Sends {applicationKey, token} as the request body; 4xx and 5xx replies throw inside
     * postForEntity, so the else branch is reached only for other non-200 statuses.
     */
    private void validateAuthTokenAndCreateSession(String token, HttpServletRequest request) {
        Map map = new HashMap();
        map.put("applicationKey", applicationKey);
        map.put("token", token);
        HttpEntity<Map> postReq = new HttpEntity(map);
        ResponseEntity<UserInfoDto> response = restTemplate.postForEntity(tokenAuthUrl, postReq, UserInfoDto.class);
        logger.info("response.getStatusCode() = " + response.getStatusCode());
        if (response.getStatusCode() == HttpStatus.OK) {
            UserInfoDto userResponse = response.getBody();
            // createUserSession changes the session id, so getId() here returns the new id, which
            // is the one CAS must receive.
            HttpSession session = auth.createUserSession(userResponse, request, SecurityContextHolder.getContext());
            // Runs only after the session exists; any failure inside is logged and swallowed, so
            // the login stays in place even when the acknowledgement fails.
            acknowledgeSuccess(userResponse.getAcknowledgeToken(), session.getId());
        } else {
            throw new RuntimeException("Token validate failed with status code " + response.getStatusCodeValue());
        }
    }

    private void acknowledgeSuccess(String token, String sessionId) {
        try {
            Map map = new HashMap();
            map.put("applicationKey", applicationKey);
            map.put("token", token);
            map.put("appSessionId", sessionId);
            restTemplate.postForObject(acknowledgeUrl, map, Map.class);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Creates a session for a fixed test user without the CAS token cycle; only where
     * cas.dummy.session.enabled is set to true.
     */
    @RequestMapping(value = "dummysession")
    private ResponseEntity createDummySession(HttpServletRequest request) {
        // Answers 404 rather than 403, so when disabled the endpoint looks as if it does not
        // exist.
        if (!dummySessionEnabled) {
            return new ResponseEntity(HttpStatus.NOT_FOUND);
        }
        try {
            // A fixed user with one capability, two roles and two groups (three members and two
            // members). createUserSession turns "role 1" into the authority "ROLE_role 1" and
            // keeps the capability unprefixed.
            UserInfoDto userInfoDto = new UserInfoDto();
            userInfoDto.setUsername("jdoe");
            userInfoDto.setFullName("John Doe");
            userInfoDto.setId(5L);
            Set<String> caps = new HashSet<>();
            caps.add("brm.datasource.create");
            userInfoDto.setCapabilities(caps);
            userInfoDto.setCasSessionId("ahhhkahfeehfeyhkjsakfewi7ywey732kdl");
            List<UserGroup> parentGroupList = new ArrayList<>();
            UserGroup parentGroup1 = new UserGroup();
            UserGroup parentGroup2 = new UserGroup();
            List<UserLite> userIdList1 = new ArrayList<>();
            List<UserLite> userIdList2 = new ArrayList<>();
            // The variable is reused, but a new instance is created before each add; reusing one
            // instance would put the same object into the list several times.
            UserLite userLite  = new UserLite();
            userLite.setUserId(8L);
            userLite.setLoginId("user-a");
            userIdList1.add(userLite);
            userLite = new UserLite();
            userLite.setUserId(10L);
            userLite.setLoginId("user-b");
            userIdList1.add(userLite);
            userLite = new UserLite();
            userLite.setUserId(11L);
            userLite.setLoginId("user-c");
            userIdList1.add(userLite);

            userLite = new UserLite();
            userLite.setUserId(7L);
            userLite.setLoginId("user-d");
            userIdList2.add(userLite);
            userLite = new UserLite();
            userLite.setUserId(6L);
            userLite.setLoginId("user-e");
            userIdList2.add(userLite);
            parentGroup1.setUserIdList(userIdList1);
            parentGroup1.setDomainName("domain1");
            parentGroup2.setUserIdList(userIdList2);
            parentGroup2.setDomainName("domain2");
            parentGroupList.add(parentGroup1);
            parentGroupList.add(parentGroup2);
            userInfoDto.setUserGroup(parentGroupList);

            Set<String> roles = new HashSet<>();
            roles.add("role 1");
            roles.add("role 2");
            userInfoDto.setRoles(roles);
            // Creates and registers a session as a real login does, but nothing is acknowledged to
            // CAS.
            auth.createUserSession(userInfoDto, request, SecurityContextHolder.getContext());
            return ControllerUtil.ok(CommonUtil.toMap("done", true));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            return ControllerUtil.error(e.getMessage());
        }
    }


}
