/*
 * Drives rule building and running over HTTP against a database that holds customer and
 * transactions tables. Rules are JSON trees built from ukRule or inline strings, in which each
 * node has a ruleId such as r1 or a2, and testRuleId names the node a test run stops at. Tests
 * cover simple and advanced (aggregating) rules, export and import, asynchronous runs, data sets
 * written by a rule, and whether calls release their database connections. Several expected
 * results depend on the rows in that database, such as UK customers 1 and 4.
 */
package com.jallebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.springframework.jdbc.core.JdbcTemplate;

class RuleTest extends BrmTestBase {

    /**
     * Expected result of the uk rule: a header row in selected-column order, then customers 1 and
     * 4, which are the UK rows.
     */
    static final String UK_CUSTOMERS = "[[\"country\",\"customer_name\",\"customer_id\"],[\"UK\",\"Ada Bank\",1],[\"UK\",\"Di Smith\",4]]";

    /** A rule on dbo.customer that selects the UK customers. */
    static ObjectNode ukRule(int ruleId, int dataSourceId) throws Exception {
        // The top-level ruleId is the stored rule's number, while ruleDetail.ruleId "r1" names the
        // root node of the tree, which testRuleId values refer to.
        return (ObjectNode) mapper.readTree("{\"ruleId\":" + ruleId + ",\"ruleName\":\"uk\",\"datasourceId\":" + dataSourceId
                + ",\"ruleDetail\":{\"ruleId\":\"r1\",\"schemaName\":\"dbo\",\"tableName\":\"customer\",\"subRuleDetails\":[],"
                + "\"filterVariables\":[{\"name\":\"country\",\"type\":\"DISCRETE\",\"criterias\":[{\"operator\":\"=\",\"rhsVariable\":[\"UK\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}],"
                + "\"queryInfoDto\":{\"select\":true,\"selectedColumns\":[\"country\",\"customer_name\",\"customer_id\"]}}}");
    }

    /** Saves a domain on the data source and a new rule in it; returns the rule's id. */
    static int newRule(HttpClient analyst, String name, int dataSourceId) throws Exception {
        int domainId = saveDomain(analyst, Map.of("domainName", name, "dataSourceId", List.of(dataSourceId)));
        // The new rule's number is read from the id field of the JsonNode that ok returns.
        return ok(post(analyst, "/api/rules/create/new", Map.of("ruleName", name, "datasourceId", dataSourceId, "domainId", domainId))).path("id").asInt();
    }

    @Test
    void ruleIsSavedExecutedExportedImportedAndRunByItsId() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "rules-" + System.nanoTime();
        int dataSourceId = registerDataSource(analyst, name);
        Map<String, Object> domain = new HashMap<>();
        domain.put("domainName", name);
        domain.put("dataSourceId", List.of(dataSourceId));
        int domainId = saveDomain(analyst, domain);

        Map<String, Object> rule = new HashMap<>();
        rule.put("ruleName", "uk");
        rule.put("datasourceId", dataSourceId);
        rule.put("domainId", domainId);
        int ruleId = ok(post(analyst, "/api/rules/create/new", rule)).path("id").asInt();
        // The rule is first created empty and then given its tree through update/metadata, so
        // viewing it afterwards shows table customer.
        ok(post(analyst, "/api/rules/update/metadata", ukRule(ruleId, dataSourceId)));
        assertEquals("customer", ok(post(analyst, "/api/rules/view/by/id", Map.of("id", ruleId))).path("ruleDetail").path("tableName").asText());
        assertEquals(UK_CUSTOMERS, ok(post(analyst, "/api/rules/execute/rule", Map.of("ruleId", ruleId))).path("finalResponse").toString());

        // Adding testRuleId r1 turns the same tree into a test run that stops at the root node.
        ObjectNode test = ukRule(ruleId, dataSourceId).put("testRuleId", "r1");
        // Three rows here are the header plus the two UK customers.
        assertEquals(3, ok(post(analyst, "/api/rules/test/rule", test)).path("finalResponse").size());
        assertEquals(3, ok(post(analyst, "/api/rules/execute/query", test)).path("finalResponse").size());
        // The distinct values of country are expected in this alphabetical order.
        assertEquals("[\"DE\",\"FR\",\"UK\",\"US\"]", ok(post(analyst, "/api/rules/get/var/discrete/values",
                Map.of("dataSourceId", dataSourceId, "schemaName", "dbo", "selectedTable", "customer", "name", "country"))).toString());

        // Each export goes into a new folder under the temporary directory named by a millisecond
        // timestamp, so only folders named at or after the time taken just before the export can
        // hold this run.
        File exportRoot = new File(System.getProperty("java.io.tmpdir"), "brm-rules-export");
        long before = System.currentTimeMillis();
        ok(post(analyst, "/api/brm/export/rules", Map.of("ids", List.of(ruleId))));
        File[] runs = exportRoot.listFiles(f -> Long.parseLong(f.getName()) >= before);
        // Inside the run folder, the rule's files sit in a folder named after the rule, uk.
        File exported = new File(runs[0], "uk");
        // The exported rule.brm and info.txt contents are posted back as a form that places the
        // copy in the same domain under the name copy.
        HttpResponse<String> imported = postForm(analyst, "/api/brm/import/rules", Map.of("rule", Files.readString(new File(exported, "rule.brm").toPath()),
                "info", Files.readString(new File(exported, "info.txt").toPath()),
                "dataSourceId", "" + dataSourceId, "domainId", "" + domainId, "ruleName", "copy", "ruleDescription", "imported"), "rule", "info");
        assertEquals("Rule imported successfully", ok(imported).asText());

        JsonNode rules = ok(post(analyst, "/api/brm/view/rules/by/domain/id", Map.of("id", domainId)));
        // The domain now holds the original and the imported copy, with the copy second.
        assertEquals(2, rules.size());
        int copyId = rules.get(1).path("ruleId").asInt();
        // The imported copy selects the same UK customers as the original.
        assertEquals(UK_CUSTOMERS, ok(post(analyst, "/api/brm/execute/rule", Map.of("id", copyId))).path("selectedResponse").toString());
        // Running by parameter answers at once with running, and the callback endpoint reports
        // progress.
        assertEquals("running", ok(get(analyst, "/api/brm/execute/rule/by/param?ruleId=" + copyId)).asText());
        // Polls at most 50 times with 100 ms pauses, about five seconds, until the callback stops
        // saying running.
        for (int i = 0; i < 50 && "running".equals(ok(get(analyst, "/api/brm/execute/rule/by/param/callback")).asText()); i++) {
            Thread.sleep(100);
        }
        assertEquals("completed", ok(get(analyst, "/api/brm/execute/rule/by/param/callback")).asText());

        ok(post(analyst, "/api/rules/delete/rule/by/rule/id", Map.of("id", copyId)));
        // Deleting the copy leaves only the original in the domain listing.
        JsonNode left = ok(post(analyst, "/api/rules/view/rules/by/domain/id", Map.of("domainId", domainId)));
        assertEquals(1, left.size());
        // createdDate is expected as today's ISO date, the form LocalDate.toString gives, such as
        // 2000-01-31.
        assertEquals(java.time.LocalDate.now().toString(), left.get(0).path("createdDate").asText());
    }

    @Test
    void advancedRuleAggregatesItsParentIntoATemporaryColumnThatItsChildFilters() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "advanced-" + System.nanoTime();
        int dataSourceId = registerDataSource(analyst, name);
        int ruleId = newRule(analyst, name, dataSourceId);
        // The shared node prefix is left unterminated so each node appends its own ruleId, filters
        // and children to it.
        String node = "{\"schemaName\":\"dbo\",\"tableName\":\"transactions\",\"advanceRule\":true,\"aggregationLevel\":\"customer_id\","
                + "\"queryInfoDto\":{\"select\":true,\"selectedColumns\":[\"customer_id\"]},";
        // Parent a1 keeps WIRE and ONLINE transactions and sums amount per customer_id into the
        // temporary variable tot_amt, and child a2 filters on "tot_amt(temp)" above 5000. The test
        // stops at a2.
        ObjectNode rule = (ObjectNode) mapper.readTree("{\"ruleId\":" + ruleId + ",\"datasourceId\":" + dataSourceId + ",\"testRuleId\":\"a2\",\"ruleDetail\":"
                + node + "\"ruleId\":\"a1\",\"filterVariables\":[{\"name\":\"channel\",\"type\":\"DISCRETE\",\"criterias\":[{\"operator\":\"IN\",\"rhsVariable\":[\"WIRE\",\"ONLINE\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}],"
                + "\"aggregationVariable\":{\"aggregateFunction\":\"SUM\",\"aggregateColumn\":\"amount\",\"type\":\"CONTINUOUS\",\"tempVariableName\":\"tot_amt\"},"
                + "\"subRuleDetails\":[" + node + "\"ruleId\":\"a2\",\"subRuleDetails\":[],"
                + "\"filterVariables\":[{\"name\":\"tot_amt(temp)\",\"type\":\"CONTINUOUS\",\"criterias\":[{\"operator\":\">\",\"rhsVariable\":[\"5000\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}]}]}}");
        // Customers 2, 3 and 5 are those whose WIRE and ONLINE amounts total more than 5000.
        String customers = "[[\"customer_id\"],[2],[3],[5]]";
        assertEquals(customers, ok(post(analyst, "/api/rules/test/advance/rule", rule)).path("finalResponse").toString());
        ok(post(analyst, "/api/rules/update/metadata", rule));
        // Executing the saved rule by id gives the same customers, returned as a bare table rather
        // than under finalResponse.
        assertEquals(customers, ok(post(analyst, "/api/rules/execute/advance/rule", Map.of("ruleId", ruleId))).toString());
    }

    @Test
    void everyFilterOfARuleReachesItsGrandchild() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        int dataSourceId = registerDataSource(analyst, "tree-" + System.nanoTime());
        // Rule number 0 is enough here because the tree is only tested, never saved. The test
        // stops at the grandchild r3.
        ObjectNode rule = ukRule(0, dataSourceId).put("testRuleId", "r3");
        ObjectNode root = (ObjectNode) rule.path("ruleDetail");
        ((ArrayNode) root.path("filterVariables")).add(mapper.readTree("{\"name\":\"age\",\"type\":\"CONTINUOUS\",\"criterias\":"
                + "[{\"operator\":\"<\",\"rhsVariable\":[\"30\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}"));
        // The grandchild is copied from the root after the age filter was added but with its own
        // filters emptied, so any filtering it shows must come from the root.
        ObjectNode grandchild = root.deepCopy().put("ruleId", "r3");
        grandchild.putArray("filterVariables");
        // The child is copied from the filterless grandchild, so it adds no filter of its own
        // before its children are replaced with the grandchild.
        ObjectNode child = grandchild.deepCopy().put("ruleId", "r2");
        child.putArray("subRuleDetails").add(grandchild);
        root.putArray("subRuleDetails").add(child);
        // Only Di Smith is UK and under 30, so Ada Bank's absence shows the root's age filter
        // reached the grandchild two levels down.
        String under30 = "[[\"country\",\"customer_name\",\"customer_id\"],[\"UK\",\"Di Smith\",4]]";
        assertEquals(under30, ok(post(analyst, "/api/rules/test/rule", rule)).path("finalResponse").toString());
        assertEquals(under30, ok(post(analyst, "/api/rules/execute/query", rule)).path("finalResponse").toString());
    }

    /** The stand-in's open sessions, once they have stopped changing. */
    static int openSessions(Statement standIn) throws Exception {
        // now starts at -1, which no count can equal, so the loop always queries at least twice.
        // It returns only once two counts 300 ms apart agree.
        int last, now = -1;
        do {
            Thread.sleep(300);
            last = now;
            ResultSet count = standIn.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            count.next();
            now = count.getInt(1);
        } while (now != last);
        return now;
    }

    @Test
    void columnAndDataSetCallsCloseTheirConnectionsReportAFailedColumnAndReachOnlyOwnDataSources() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        int dataSourceId = registerDataSource(analyst, "columns-" + System.nanoTime());
        Map<String, Object> existingColumn = Map.of("dataSourceId", dataSourceId, "schemaName", "dbo", "selectedTable", "customer",
                "columnName", "country", "dataType", "characters", "numberLength", 10);
        // Connects straight to the H2 database served on port 1433 to count its sessions from
        // outside the application.
        try (Connection standIn = DriverManager.getConnection("jdbc:h2:tcp://localhost:1433/mem:uat_cdd", "brm", "brm");
                Statement sessions = standIn.createStatement()) {
            int before = openSessions(sessions);
            // Three rounds make any connection left open per call show up as a higher session
            // count.
            for (int i = 0; i < 3; i++) {
                assertEquals(true, ok(post(analyst, "/api/rules/check/dataset", Map.of("dataSourceId", dataSourceId, "schemaName", "dbo", "dataSetName", "customer"))).asBoolean());
                // Creating a column that already exists must fail with success false, and the
                // session count below shows that this failing call also released its connection.
                assertFalse(mapper.readTree(post(analyst, "/api/rules/create/column", existingColumn).body()).path("success").asBoolean());
            }
            assertEquals(before, openSessions(sessions));
        }

        Map<String, Object> country = Map.of("dataSourceId", dataSourceId, "schemaName", "dbo", "selectedTable", "customer", "name", "country");
        // The first call succeeds, so the failure after the change below comes from the ownership
        // change alone.
        ok(post(analyst, "/api/rules/get/var/discrete/values", country));
        // Rewrites the data source's creator in the application's own database so that, per this
        // test, it no longer belongs to the signed-in analyst.
        new JdbcTemplate(dataSource).update("UPDATE data_source_master SET created_by_id = 3 WHERE data_src_id = ?", dataSourceId);
        assertFalse(mapper.readTree(post(analyst, "/api/rules/get/var/discrete/values", country).body()).path("success").asBoolean());
    }

    @Test
    void simpleRuleTakesQuotedAndTempLikeValuesWritesItsDataSetOnlyOnOverrideAndItsTestRunsNothingPastTheTestNode() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "simple" + System.nanoTime();
        int dataSourceId = registerDataSource(analyst, name);
        int ruleId = newRule(analyst, name, dataSourceId);
        ObjectNode rule = ukRule(ruleId, dataSourceId).put("testRuleId", "r1");
        ((ObjectNode) rule.at("/ruleDetail/filterVariables/0/criterias/0")).put("operator", "IN").withArray("rhsVariable").add("attempt").add("O'Brien").add("");
        assertEquals(UK_CUSTOMERS, ok(post(analyst, "/api/rules/test/rule", rule)).path("finalResponse").toString());

        ObjectNode saved = ukRule(ruleId, dataSourceId);
        // Naming a data set on the root makes executing the rule able to write its result into a
        // table of that name.
        ObjectNode queryInfo = ((ObjectNode) saved.at("/ruleDetail/queryInfoDto")).put("dataSetName", name);
        Map<String, Object> dataSet = Map.of("dataSourceId", dataSourceId, "schemaName", "dbo", "dataSetName", name);
        // false runs first, while no table of that name exists yet, so check/dataset returning
        // false then true shows that only an override run writes the data set.
        for (boolean override : new boolean[] {false, true}) {
            queryInfo.put("override", override);
            ok(post(analyst, "/api/rules/update/metadata", saved));
            assertEquals(UK_CUSTOMERS, ok(post(analyst, "/api/rules/execute/rule", Map.of("ruleId", ruleId))).path("finalResponse").toString());
            assertEquals(override, ok(post(analyst, "/api/rules/check/dataset", dataSet)).asBoolean());
        }

        // r3 would set the data set's country, but the test of r2 stops there
        ObjectNode tree = ukRule(ruleId, dataSourceId).put("testRuleId", "r2");
        ObjectNode root = (ObjectNode) tree.get("ruleDetail");
        // r3 reads the data set table and would set country to XX, but it follows r2, where the
        // test stops.
        ObjectNode r3 = root.deepCopy().put("ruleId", "r3").put("tableName", name);
        r3.putObject("targetVariable").put("name", "country").put("type", "DISCRETE").put("generatedExp", "XX").putArray("targetDefColumns");
        root.putArray("subRuleDetails").add(root.deepCopy().put("ruleId", "r2")).add(r3);
        assertEquals(UK_CUSTOMERS, ok(post(analyst, "/api/rules/test/rule", tree)).path("finalResponse").toString());
        ObjectNode read = ukRule(ruleId, dataSourceId).put("testRuleId", "r1");
        ((ObjectNode) read.get("ruleDetail")).put("tableName", name);
        // Reading the data set table still gives the original UK rows, so r3 did not run during
        // the test of r2.
        assertEquals(UK_CUSTOMERS, ok(post(analyst, "/api/rules/test/rule", read)).path("finalResponse").toString());
    }

    @Test
    void advancedRuleKeepsEveryCriterionTakesQuotedValuesAndOverridesItsAggregatedDataSet() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "overridden" + System.nanoTime();
        int dataSourceId = registerDataSource(analyst, name);
        int ruleId = newRule(analyst, name, dataSourceId);
        String node = "{\"schemaName\":\"dbo\",\"tableName\":\"transactions\",\"advanceRule\":true,\"aggregationLevel\":\"customer_id\",";
        // Parent a1 writes its aggregated customers to a data set with override on. Child a2 keeps
        // every criterion, tot_amt above 5000, country not US and country not in FR or O'Brien,
        // and the test stops at a2.
        ObjectNode rule = (ObjectNode) mapper.readTree("{\"ruleId\":" + ruleId + ",\"datasourceId\":" + dataSourceId + ",\"testRuleId\":\"a2\",\"ruleDetail\":"
                + node + "\"ruleId\":\"a1\",\"queryInfoDto\":{\"override\":true,\"dataSetName\":\"" + name + "\",\"selectedColumns\":[\"customer_id\"]},"
                + "\"filterVariables\":[{\"name\":\"channel\",\"type\":\"DISCRETE\",\"criterias\":[{\"operator\":\"IN\",\"rhsVariable\":[\"WIRE\",\"ONLINE\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}],"
                + "\"aggregationVariable\":{\"aggregateFunction\":\"SUM\",\"aggregateColumn\":\"amount\",\"type\":\"CONTINUOUS\",\"tempVariableName\":\"tot_amt\"},"
                + "\"subRuleDetails\":[" + node + "\"ruleId\":\"a2\",\"subRuleDetails\":[],\"queryInfoDto\":{\"select\":true,\"selectedColumns\":[\"customer_id\"]},"
                + "\"filterVariables\":[{\"name\":\"tot_amt(temp)\",\"type\":\"CONTINUOUS\",\"criterias\":[{\"operator\":\">\",\"rhsVariable\":[\"5000\"],\"rhsVariableType\":\"FIXED_VALUE\"}]},"
                + "{\"name\":\"country\",\"type\":\"DISCRETE\",\"criterias\":[{\"operator\":\"!=\",\"rhsVariable\":[\"US\"],\"rhsVariableType\":\"FIXED_VALUE\"},"
                + "{\"operator\":\"NOT IN\",\"rhsVariable\":[\"FR\",\"O'Brien\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}]}]}}");
        // Of customers 2, 3 and 5 from the totals filter, only 2 passes every country criterion.
        assertEquals("[[\"customer_id\"],[2]]", ok(post(analyst, "/api/rules/test/advance/rule", rule)).path("finalResponse").toString());

        // read selects customer_id from the data set table with no filters, showing exactly what
        // the last run wrote.
        ObjectNode read = ukRule(ruleId, dataSourceId).put("testRuleId", "r1");
        ((ObjectNode) read.get("ruleDetail")).put("tableName", name).putArray("filterVariables");
        ((ObjectNode) read.at("/ruleDetail/queryInfoDto")).putArray("selectedColumns").add("customer_id");
        // The first pass expects the data set written with WIRE and ONLINE, customers 1, 2, 3 and
        // 5. Removing ONLINE at the end of a pass makes the second save write only 2, 3 and 5, so
        // the override replaced the earlier rows rather than adding to them.
        for (String customers : new String[] {"[[\"customer_id\"],[1],[2],[3],[5]]", "[[\"customer_id\"],[2],[3],[5]]"}) {
            ok(post(analyst, "/api/rules/update/metadata", rule));
            // The rule's own result stays customer 2 in both passes.
            assertEquals("[[\"customer_id\"],[2]]", ok(post(analyst, "/api/rules/execute/advance/rule", Map.of("ruleId", ruleId))).toString());
            assertEquals(customers, ok(post(analyst, "/api/rules/test/rule", read)).path("finalResponse").toString());
            ((ArrayNode) rule.at("/ruleDetail/filterVariables/0/criterias/0/rhsVariable")).remove(1);
        }
    }
}
