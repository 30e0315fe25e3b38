/*
 * Stand-in for the CAS sign-in server. It is not a CAS server: it holds its users and
 * applications in a JSON data file (stubs/cas/users.json) and answers the calls that the
 * service's CAS client makes: the login and logout pages, the token exchange, the
 * acknowledgement, the registered applications and the logout signal.
 * Start: java stubs.cas.CasStandIn [port] [data file]  (defaults 8090, stubs/cas/users.json)
 */
package stubs.cas;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CasStandIn {

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Object> data;
    private final HttpServer server;
    /** token issued at login -> [application key, username, cas session id] */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> acknowledgements = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> logoutSignals = Collections.synchronizedList(new ArrayList<>());

    public CasStandIn(int port, File dataFile) throws IOException {
        data = mapper.readValue(dataFile, Map.class);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", this::login);
        server.createContext("/logout", this::logout);
        server.createContext("/api/token/auth", this::tokenAuth);
        server.createContext("/api/token/acknowledge", ex -> json(ex, 200, record(ex, acknowledgements)));
        server.createContext("/api/logout-signal", ex -> json(ex, 200, record(ex, logoutSignals)));
        server.createContext("/api/applications", this::applications);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File file = new File(args.length > 1 ? args[1] : "stubs/cas/users.json");
        new CasStandIn(port, file).start();
        System.out.println("CAS stand-in listening on localhost:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, Object>> getAcknowledgements() {
        return acknowledgements;
    }

    public List<Map<String, Object>> getLogoutSignals() {
        return logoutSignals;
    }

    /** GET shows the sign-in form; POST checks the user and sends the browser back to the application with a token. */
    private void login(HttpExchange ex) throws IOException {
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, Object> user = user(params.get("username"));
            Map<String, Object> application = application(params.get("appKey"));
            if (user == null || application == null || !String.valueOf(user.get("password")).equals(params.get("password"))) {
                html(ex, 401, "<p>Wrong user name or password.</p>");
                return;
            }
            // Tokens live only in this map until they are traded once at /api/token/auth, and they
            // have no time limit. A CAS server, by contrast, lets its tickets expire after a set
            // time even when they are never used.
            String token = UUID.randomUUID().toString();
            tokens.put(token, new String[]{params.get("appKey"), params.get("username"), UUID.randomUUID().toString()});
            ex.getResponseHeaders().add("Location", application.get("successUrl") + "?token=" + token);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        String appKey = params.getOrDefault("appKey", "");
        html(ex, 200, "<form method='post' action='/login'><input type='hidden' name='appKey' value='"
                + appKey.replace("'", "") + "'>User <input name='username'> Password <input type='password' name='password'>"
                + " <button>Sign in</button></form>");
    }

    /** Ends the user's sign-in and signals every application to expire that user's sessions. */
    private void logout(HttpExchange ex) throws IOException {
        // Sign-out here acts on whatever username the query names and checks no sign-in session or
        // cookie. A CAS server instead ends the single sign-on session that its ticket-granting
        // cookie identifies.
        String username = query(ex.getRequestURI().getRawQuery()).get("username");
        if (username != null) {
            for (Object application : ((Map<?, ?>) data.get("applications")).values()) {
                Object url = ((Map<?, ?>) application).get("logoutSignalUrl");
                try {
                    post(String.valueOf(url), Collections.singletonMap("principal", username));
                } catch (IOException e) {
                    System.err.println("logout signal to " + url + " failed: " + e.getMessage());
                }
            }
        }
        html(ex, 200, "<p>Signed out.</p>");
    }

    /** Trades a one-time token for the user's info, with groups, roles and capabilities. */
    private void tokenAuth(HttpExchange ex) throws IOException {
        Map<String, Object> body = body(ex);
        String[] issued = tokens.remove(String.valueOf(body.get("token")));
        if (issued == null || !issued[0].equals(body.get("applicationKey"))) {
            json(ex, 401, Collections.singletonMap("message", "Invalid token"));
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>(user(issued[1]));
        info.remove("password");
        info.put("casSessionId", issued[2]);
        info.put("acknowledgeToken", UUID.randomUUID().toString());
        json(ex, 200, info);
    }

    private void applications(HttpExchange ex) throws IOException {
        Map<String, Object> application = application(String.valueOf(body(ex).get("applicationKey")));
        if (application == null) {
            json(ex, 404, Collections.singletonMap("message", "Unknown application"));
            return;
        }
        json(ex, 200, Collections.singletonMap("applicationsUrl", application.get("applicationsUrl")));
    }

    private Map<String, Object> record(HttpExchange ex, List<Map<String, Object>> into) throws IOException {
        into.add(body(ex));
        return Collections.singletonMap("done", true);
    }

    private Map<String, Object> user(String username) {
        for (Object user : (List<?>) data.get("users")) {
            if (((Map<?, ?>) user).get("username").equals(username)) {
                return (Map<String, Object>) user;
            }
        }
        return null;
    }

    private Map<String, Object> application(String appKey) {
        return (Map<String, Object>) ((Map<?, ?>) data.get("applications")).get(appKey);
    }

    private Map<String, Object> body(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        return bytes.length == 0 ? new HashMap<>() : mapper.readValue(bytes, Map.class);
    }

    private void post(String url, Object body) throws IOException {
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = con.getOutputStream()) {
            out.write(mapper.writeValueAsBytes(body));
        }
        con.getResponseCode();
        con.disconnect();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json", mapper.writeValueAsBytes(body));
    }

    private static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
