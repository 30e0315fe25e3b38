/*
 * Checks sign-in, sign-out and per-user rights over HTTP against the running application, then the
 * full life of data sources and domains. Each user is an HttpClient returned by signIn, and later
 * calls on that client carry its session. Data source and domain names get a System.nanoTime
 * suffix so reruns against the same database do not collide. The data-source and domain tests end
 * by deleting what they created and checking it is gone from the matching listing.
 */
package com.jallebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.InetAddress;
import java.net.Socket;
import java.net.http.HttpClient;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class DataSourceAndDomainTest extends BrmTestBase {

    @Test
    void signInOpensHomeAndRightsLimitWhatAUserMayDo() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        assertTrue(get(analyst, "/login").body().contains("Business Rule Manager"));
        // The side panel's first application entry is expected to be named BRM once an analyst is
        // signed in.
        assertEquals("BRM", ok(get(analyst, "/api/datasource/side/panel")).path("applicationsUrl").get(0).path("applicationName").asText());
        // Signing in is expected to leave at least one acknowledgement recorded on cas.
        assertFalse(cas.getAcknowledgements().isEmpty());

        HttpClient viewer = signIn("viewer", "viewer");
        ok(get(viewer, "/api/datasource/get/all"));
        // A viewer may read data sources but not save a domain, so the save is refused with 403
        // rather than reaching validation of the empty body.
        assertEquals(403, post(viewer, "/api/domain/save", Collections.emptyMap()).statusCode());
        assertEquals(200, post(viewer, "/api/logout", Collections.emptyMap()).statusCode());
        // Logging out must send a signal naming this user, which the anyMatch over recorded logout
        // signals looks for.
        assertTrue(cas.getLogoutSignals().stream().anyMatch(signal -> "viewer".equals(signal.get("username"))));
    }

    @Test
    void onlyTheLoginServerOpensAndEndsSessions() throws Exception {
        CookieManager cookies = new CookieManager();
        HttpClient viewer = HttpClient.newBuilder().cookieHandler(cookies).build();
        // Without a session the API answers 401, and the cookie store is captured first so the
        // sign-in below can be shown to have set a new cookie.
        assertEquals(401, get(viewer, "/api/datasource/get/all").statusCode());
        String before = cookies.getCookieStore().getCookies().toString();
        signIn(viewer, "viewer", "viewer");
        assertNotEquals(before, cookies.getCookieStore().getCookies().toString());

        // No dummy session endpoint may exist, so a session can only come from the sign-in flow.
        assertEquals(404, get(viewer, "/dummysession").statusCode());
        try (Socket elsewhere = new Socket(InetAddress.getLoopbackAddress(), 8080, InetAddress.getByName("127.0.0.2"), 0)) {
            String signal = "{\"principal\":\"viewer\"}";
            elsewhere.getOutputStream().write(("POST /api/logout-signal HTTP/1.1\r\nHost: localhost\r\nContent-Type: application/json\r\n"
                    + "Content-Length: " + signal.length() + "\r\nConnection: close\r\n\r\n" + signal).getBytes());
            // Reading the whole reply waits until the server has handled the signal and closed the
            // connection, so the check below runs after it.
            elsewhere.getInputStream().readAllBytes();
        }
        // The viewer is still signed in, so a logout signal from that other address did not end
        // the session.
        assertEquals("viewer", mapper.readTree(get(viewer, "/api/user-info").body()).path("data").path("user").path("username").asText());
    }

    @Test
    void dataSourceIsRegisteredReadAndDeleted() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "uat-" + System.nanoTime();
        int id = registerDataSource(analyst, name);

        JsonNode source = ok(post(analyst, "/api/datasource/get/source/by/id", Collections.singletonMap("id", id)));
        // The registered source is expected to report exactly two entries in dataSourceResultDto.
        assertEquals(2, source.path("dataSourceResultDto").size());

        Map<String, Object> tableData = new HashMap<>();
        tableData.put("id", id);
        tableData.put("schemaName", "dbo");
        tableData.put("tableName", "customer");
        // The result is a table of rows whose first row is the column header, so 7 rows means the
        // header plus 6 customers, each row with 7 columns, and Ada Bank sits in column 1 of the
        // first data row.
        JsonNode rows = ok(post(analyst, "/api/datasource/get/table/data", tableData)).path("result");
        assertEquals("customer_id", rows.get(0).get(0).asText());
        assertEquals(7, rows.get(0).size());
        assertEquals("Ada Bank", rows.get(1).get(1).asText());
        assertEquals(7, rows.size());

        // Adds a column named risk__band to transactions, whose display label is derived below.
        ok(post(analyst, "/api/rules/create/column", Map.of("dataSourceId", id, "schemaName", "dbo", "selectedTable", "transactions",
                "columnName", "risk__band", "dataType", "characters", "numberLength", 10)));
        JsonNode tables = ok(post(analyst, "/api/datasource/get/details/by/id", Collections.singletonMap("dataSourceId", id)));
        // The second table's sixth column is the new one, and its label "Risk Band" shows that the
        // double underscore became a single space and each word was capitalised.
        assertEquals("Risk Band", tables.get(1).path("dbColumns").get(5).path("label").asText());
        JsonNode customer = tables.get(0);
        assertEquals("customer_id", customer.path("primaryColumn").asText());
        // Column data types come back as upper-case names, NUMBER for the id and CHARACTERS for
        // the name.
        assertEquals("NUMBER", customer.path("dbColumns").get(0).path("dataType").asText());
        assertEquals("CHARACTERS", customer.path("dbColumns").get(1).path("dataType").asText());

        Map<String, Object> again = new HashMap<>();
        again.put("datasourceName", name);
        again.put("databaseType", "SQLSERVER_STANDIN");
        // Registering the same name again must fail with success false, even though no connection
        // details are given.
        assertFalse(mapper.readTree(post(analyst, "/api/datasource/create/login", again).body()).path("success").asBoolean());
        // The second attempt uses a new name, so the failure here comes from the connection
        // details rather than a duplicate name.
        again.put("datasourceName", "wrong-" + name);
        again.putAll(Map.of("databaseName", "uat_cdd", "ip", "localhost", "port", 1433, "username", "brm", "passowrd", "wrong"));
        assertFalse(mapper.readTree(post(analyst, "/api/datasource/create/login", again).body()).path("success").asBoolean());

        // Linking a domain to the data source first shows that deleting the source below still
        // succeeds while a domain refers to it.
        Map<String, Object> domain = new HashMap<>();
        domain.put("domainName", "linked-" + name);
        domain.put("dataSourceId", List.of(id));
        ok(post(analyst, "/api/domain/save", domain));

        ok(post(analyst, "/api/datasource/delete/by/id", Collections.singletonMap("id", id)));
        // The deleted name must be absent from every entry of the full listing.
        for (JsonNode each : ok(get(analyst, "/api/datasource/get/all"))) {
            assertFalse(name.equals(each.path("datasourceName").asText()));
        }
    }

    @Test
    void domainIsSavedUpdatedAndListsItsDataSources() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "dom-" + System.nanoTime();
        int id = registerDataSource(analyst, name);
        Map<String, Object> domain = new HashMap<>();
        domain.put("domainName", name);
        domain.put("domainDescription", "first");
        domain.put("dataSourceId", List.of(id));
        int domainId = saveDomain(analyst, domain);
        Map<String, Object> update = new HashMap<>();
        update.put("domainId", domainId);
        update.put("domainDescription", "second");
        update.put("dataSourceId", List.of(id));
        // The update is keyed by domainId and leaves out domainName, so the view below checks that
        // the name survives while the description changes.
        ok(post(analyst, "/api/domain/update", update));

        JsonNode view = ok(post(analyst, "/api/domain/view/by/id", Collections.singletonMap("id", domainId)));
        assertEquals(name, view.path("domainName").asText());
        assertEquals("second", view.path("domainDescription").asText());
        JsonNode sources = ok(post(analyst, "/api/domain/get/datasource/by/domain/id", Collections.singletonMap("id", domainId)));
        // The domain's first linked data source must be the one registered above.
        assertEquals(id, sources.get(0).path("dataSourceId").asInt());

        ok(post(analyst, "/api/domain/delete/by/id", Collections.singletonMap("id", domainId)));
        // After deletion, no listed domain may carry the deleted id.
        for (JsonNode each : ok(get(analyst, "/api/domain/view/all"))) {
            assertFalse(domainId == each.path("domainId").asInt());
        }
    }
}
