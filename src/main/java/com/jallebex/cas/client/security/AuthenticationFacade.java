/*
 * Wraps Spring Security's context for the CAS client. createUserSession turns a CAS UserInfoDto
 * into a UsernamePasswordAuthenticationToken carrying a SessionUser as details, stores it in the
 * HTTP session and registers the session in the SessionRegistry. The readers work the other way:
 * getSessionUser and getId read the details from the current thread's authentication, and
 * extractSessionUserFromSession reads them from a given session. getRolesAndAuthorities splits the
 * authorities back into roles and capabilities. An anonymous authentication counts as no
 * authentication throughout.
 */
package com.jallebex.cas.client.security;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.jallebex.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AuthenticationFacade {
    static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

    /**
     * The prefix marks roles: createUserSession adds it to every CAS role and
     * getRolesAndAuthorities strips it again, while capabilities never carry it.
     */
    String ROLE_PREFIX = "ROLE_";
    String ROLE_SUPER_ADMIN = ROLE_PREFIX + "SuperAdmin";
    String ROLE_ADMIN = ROLE_PREFIX + "Admin";
    String SUPER_ADMIN = "SuperAdmin";
    String ADMIN = "Admin";
    String USER = "User";

    @Autowired
    SessionRegistry registry;

    public Authentication getAuthentication() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // Spring's anonymous filter sets such a token for requests without a login; returning null
        // lets every caller treat that as not logged in.
        if (auth instanceof AnonymousAuthenticationToken) {
            return null;
        }
        return auth;
    }

    public SessionUser extractSessionUserFromSession(HttpSession session) {
        // The same key createUserSession writes and Spring's HttpSessionSecurityContextRepository
        // reads by default.
        Object attribute = session.getAttribute("SPRING_SECURITY_CONTEXT");
        if (attribute != null && attribute instanceof SecurityContext) {
            SecurityContext sc = (SecurityContext) attribute;
            if (sc.getAuthentication() != null && sc.getAuthentication() instanceof UsernamePasswordAuthenticationToken) {
                UsernamePasswordAuthenticationToken token = (UsernamePasswordAuthenticationToken) sc.getAuthentication();
                // Relies on the details being a SessionUser, as in every token createUserSession
                // builds.
                return (SessionUser) token.getDetails();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public Map getUserDetails() {
        // Both parts throw when there is no usable login, so callers get either the full map or an
        // exception, never a partial map.
        return CommonUtil.toMap("user", getSessionUser(true), "permissions", getRolesAndAuthorities());
    }

    public SessionUser getSessionUser(boolean throwError) {
        Authentication auth = getAuthentication();
        if (auth != null) {
            // Assumes any non-anonymous authentication is the UsernamePasswordAuthenticationToken
            // made by createUserSession.
            UsernamePasswordAuthenticationToken token = (UsernamePasswordAuthenticationToken) auth;
            return (SessionUser) token.getDetails();
        } else {
            if (throwError)
                throw new RuntimeException("No session");
            else
                return null;
        }
    }

    public Collection<? extends GrantedAuthority> authorities() {
        Authentication auth = getAuthentication();
        if (auth != null) {
            return getAuthentication().getAuthorities();
        } else {
            return Collections.emptyList();
        }
    }

    public boolean isSuperAdmin() {
        return hasRole(ROLE_SUPER_ADMIN);
    }

    public boolean isAdmin() {
        return hasRole(ROLE_ADMIN);
    }

    private boolean hasRole(String role) {
        Collection<? extends GrantedAuthority> authorities = authorities();
        // Exact, case-sensitive match on the full authority, e.g. isAdmin is true only for
        // "ROLE_Admin", which comes from a CAS role "Admin".
        return authorities.stream().anyMatch(authority -> authority.getAuthority().equals(role));
    }

    public Map getRolesAndAuthorities() {
        Collection<? extends GrantedAuthority> authorities = authorities();
        Set<String> roles = new HashSet<>();
        Set<String> authList = new HashSet<>();
        Map map = new HashMap();
        // Also throws when nobody is logged in, because authorities() then returns an empty list.
        if (CollectionUtils.isEmpty(authorities)) {
            throw new RuntimeException("No roles assigned for CAS");
        }
        authorities.forEach(auth -> {
            String authority = auth.getAuthority();
            if (authority.startsWith(ROLE_PREFIX)) {
                // E.g. "ROLE_Admin" becomes "Admin" in roles, while "brm.datasource.create" goes
                // to authorities unchanged.
                roles.add(authority.replace(ROLE_PREFIX, ""));
            } else {
                authList.add(authority);
            }
        });
        map.put("roles", roles);
        map.put("authorities", authList);
        return map;
    }

    public Long getId() {
        return getSessionUser(true).getId();
    }

    public HttpSession createUserSession(UserInfoDto userInfo, HttpServletRequest req, SecurityContext sc) {
        List<GrantedAuthority> grantedAuths = new ArrayList<>();
        // getRoles() must not be null because isEmpty is called on it directly; capabilities may
        // be null or empty.
        if (!userInfo.getRoles().isEmpty()) {
            userInfo.getRoles().forEach(role -> grantedAuths.add(new SimpleGrantedAuthority(ROLE_PREFIX + role)));
        }
        if (!CollectionUtils.isEmpty(userInfo.getCapabilities())) {
            userInfo.getCapabilities().forEach(cap -> grantedAuths.add(new SimpleGrantedAuthority(cap)));
        }
        SessionUser su = new SessionUser();
        su.setFullName(userInfo.getFullName());
        su.setDesignation(userInfo.getDesignation());
        su.setId(userInfo.getId());
        su.setUsername(userInfo.getUsername());
        su.setCasSessionId(userInfo.getCasSessionId());
        su.setUserGroup(userInfo.getUserGroup());
        // The three-argument constructor marks the token as authenticated; the password is empty
        // and is erased, so no credential is kept.
        UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(userInfo.getUsername(), "", grantedAuths);
        token.eraseCredentials();
        token.setDetails(su);
        // sc is the caller's context for this thread, so the current request counts as logged in
        // immediately, not only later ones.
        sc.setAuthentication(token);
        HttpSession session = req.getSession(true);
        // Gives the session a new id, so an id known before login no longer identifies the
        // logged-in session.
        req.changeSessionId();
        session.setAttribute("SPRING_SECURITY_CONTEXT", sc);
        // Registered after the id change; registering earlier would store an id that no longer
        // exists. The username is what the logout-signal endpoint looks up.
        registry.registerNewSession(session.getId(), userInfo.getUsername());
        return session;
    }




}
