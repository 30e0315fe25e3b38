/*
 * Boots BrmBoot as a real server and gives the integration tests that extend it signed-in HTTP
 * clients and request helpers. Before the first test class, it starts CasStandIn on port 8090 and
 * builds SqlServerStandIn on port 1433. Before every test, it runs register.sql on the service's
 * DataSource. signIn logs in through the CAS form with a cookie-keeping client; get, post and
 * postForm then call the service at APP, and ok unwraps the success/data envelope.
 */
package com.jallebex;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.cas.CasStandIn;
import stubs.sqlserver.SqlServerStandIn;

/** Runs the service on its own port with both stand-ins, and signs in through the CAS stand-in. */
@SpringBootTest(classes = BrmBoot.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class BrmTestBase {

    /**
     * DEFINED_PORT runs the service on its configured port, which every request here expects to be
     * 8080.
     */
    static final String APP = "http://localhost:8080";
    static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Static, so they outlive a single test class; startStandIns uses cas being null to tell that
     * nothing has been created yet.
     */
    static CasStandIn cas;
    static SqlServerStandIn sqlServer;

    @Autowired
    DataSource dataSource;

    /** Started once for all test classes, which share one service. */
    @BeforeAll
    static void startStandIns() throws Exception {
        // @BeforeAll runs for each test class; this check stops a later class from binding ports
        // 8090 and 1433 a second time.
        if (cas == null) {
            cas = new CasStandIn(8090, new File("stubs/cas/users.json"));
            cas.start();
            sqlServer = new SqlServerStandIn(1433, "stubs/sqlserver/uat_cdd.sql");
        }
    }

    @BeforeEach
    void registerStandInKind() {
        // The script path, like users.json, resolves against the working directory.
        new ResourceDatabasePopulator(new FileSystemResource("stubs/sqlserver/register.sql")).execute(dataSource);
    }

    /** A browser with its own cookies, signed in as the given user. */
    static HttpClient signIn(String username, String password) throws Exception {
        // A new CookieManager per call keeps each client's session apart, so two signIn calls give
        // two independent users.
        return signIn(HttpClient.newBuilder().cookieHandler(new CookieManager()).build(), username, password);
    }

    /** Signs the given browser in, with the cookies it already holds. */
    static HttpClient signIn(HttpClient browser, String username, String password) throws Exception {
        // The CAS login goes through a separate client with no cookie store. HttpClient does not
        // follow redirects by default, so the login response's own Location header can be read.
        HttpClient plain = HttpClient.newHttpClient();
        HttpResponse<String> login = plain.send(HttpRequest.newBuilder(URI.create("http://localhost:8090/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("appKey=brm&username=" + username + "&password=" + password)).build(),
                HttpResponse.BodyHandlers.ofString());
        // A missing Location means CAS did not accept the login, and the AssertionError then
        // carries the response body.
        String success = login.headers().firstValue("Location").orElseThrow(() -> new AssertionError(login.body()));
        // Visiting the success URL with the browser client stores any cookies set on that response
        // in its CookieManager; the response body is ignored.
        browser.send(HttpRequest.newBuilder(URI.create(success)).GET().build(), HttpResponse.BodyHandlers.ofString());
        return browser;
    }

    static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(APP + path)).GET().build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> post(HttpClient browser, String path, Object body) throws Exception {
        // The body is serialized with the shared mapper, so a Map becomes a JSON object and a
        // JsonNode is written as it stands.
        return browser.send(HttpRequest.newBuilder(URI.create(APP + path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body))).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the fields as multipart/form-data; a field named by a file name (the part before its first dot) is sent as that file. */
    static HttpResponse<String> postForm(HttpClient browser, String path, java.util.Map<String, String> fields, String... files) throws Exception {
        String boundary = "brm" + System.nanoTime();
        StringBuilder form = new StringBuilder();
        // Only a file whose name before its first dot equals the field is attached. For example,
        // fields file and type with "file.csv" give name="file"; filename="file.csv" for one part
        // and plain name="type" for the other. No part gets its own Content-Type.
        fields.forEach((field, value) -> form.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field)
                .append(java.util.Arrays.stream(files).filter(file -> file.split("\\.")[0].equals(field)).map(file -> "\"; filename=\"" + file).findFirst().orElse(""))
                .append("\"\r\n\r\n").append(value).append("\r\n"));
        form.append("--").append(boundary).append("--\r\n");
        return browser.send(HttpRequest.newBuilder(URI.create(APP + path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The RestResponse body of a call that must succeed. */
    static JsonNode ok(HttpResponse<String> response) throws Exception {
        // The body is parsed before the status is checked, so a non-JSON error page fails inside
        // readTree rather than at the assertion.
        JsonNode body = mapper.readTree(response.body());
        // path returns a missing node rather than null, and its asBoolean is false, so a body
        // without success fails just like one with success false.
        if (response.statusCode() != 200 || !body.path("success").asBoolean()) {
            throw new AssertionError(response.statusCode() + " " + response.body());
        }
        return body.path("data");
    }

    /** Registers the stand-in's uat_cdd database under a fresh name with both sample tables; returns its id. */
    static int registerDataSource(HttpClient browser, String name) throws Exception {
        java.util.Map<String, Object> source = new java.util.HashMap<>();
        source.put("datasourceName", name);
        source.put("databaseType", "SQLSERVER_STANDIN");
        source.put("databaseName", "uat_cdd");
        source.put("ip", "localhost");
        source.put("port", 1433);
        source.put("username", "brm");
        source.put("passowrd", "brm");
        // The data returned by the login call is posted back unchanged as the selection, so every
        // table it lists gets registered.
        JsonNode tables = ok(post(browser, "/api/datasource/create/login", source));
        ok(post(browser, "/api/datasource/create/selected/tables", tables));
        // The first listed source with this name wins, which is why callers pass unique names.
        for (JsonNode each : ok(get(browser, "/api/datasource/get/all"))) {
            if (name.equals(each.path("datasourceName").asText())) {
                return each.path("dataSourceId").asInt();
            }
        }
        throw new AssertionError("data source " + name + " not listed");
    }

    /** Saves the domain and returns its id, found by its name in the domain list. */
    static int saveDomain(HttpClient browser, java.util.Map<String, Object> domain) throws Exception {
        ok(post(browser, "/api/domain/save", domain));
        for (JsonNode each : ok(get(browser, "/api/domain/view/all"))) {
            // domainName must be a String in the map, because Object.equals compares it with the
            // listed text.
            if (domain.get("domainName").equals(each.path("domainName").asText())) {
                return each.path("domainId").asInt();
            }
        }
        throw new AssertionError("domain " + domain.get("domainName") + " not listed");
    }
}
