/*
 * Exercises scorecards end to end through the HTTP API. A scorecard is created on a freshly
 * registered data source, and its bins are saved as sub-rules of the scorecard's rule. The tests
 * then read it back, score a customer, run a batch, delete it, check the CDD domain, save an
 * ongoing control sheet and import CSV bins. Each test signs in as analyst and suffixes its names
 * with nanoTime so they do not collide in the shared service.
 */
package com.jallebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class CddTest extends BrmTestBase {

    /** Creates a scorecard on the data source and returns its id. */
    static int newScorecard(HttpClient analyst, String name, int dataSourceId) throws Exception {
        // asInt yields 0 rather than failing if the response data has no id.
        return ok(post(analyst, "/api/scorecard/new", Map.of("scorecardName", name, "scorecardDescription", "risk",
                "scorecardDatasource", dataSourceId, "segmentedFlag", 0, "realTime", 1))).path("id").asInt();
    }

    /** A scorecard bin: customers whose column matches the criterion get the given value as the target. */
    static String bin(String id, String column, String type, String operator, String value, String score, String target) {
        // The JSON is built by concatenation, so no argument may contain a quote. Schema dbo,
        // table customer and the selected customer_id column are fixed. The criterion compares the
        // column with one FIXED_VALUE, and score becomes the generatedExp of a CONTINUOUS target.
        return "{\"ruleId\":\"" + id + "\",\"ruleName\":\"" + column + "\",\"schemaName\":\"dbo\",\"tableName\":\"customer\",\"subRuleDetails\":[],"
                + "\"filterVariables\":[{\"name\":\"" + column + "\",\"type\":\"" + type + "\",\"criterias\":[{\"operator\":\"" + operator
                + "\",\"rhsVariable\":[\"" + value + "\"],\"rhsVariableType\":\"FIXED_VALUE\"}]}],\"queryInfoDto\":{\"targetVariableFlag\":true,"
                + "\"selectedColumns\":[\"customer_id\"]},\"targetVariable\":{\"name\":\"" + target + "\",\"type\":\"CONTINUOUS\",\"generatedExp\":\"" + score + "\",\"targetDefColumns\":[]}}";
    }

    /** Saves the scorecard's rule with the given bins under it. */
    static void saveBins(HttpClient analyst, int ruleId, String name, int dataSourceId, String bins) throws Exception {
        // Replaces the metadata of the scorecard's rule. Root r1 on dbo.customer has no filters
        // and selects customer_id, and the bins text is spliced into subRuleDetails, so several
        // bins are joined with commas.
        ok(post(analyst, "/api/rules/update/metadata", mapper.readTree("{\"ruleId\":" + ruleId + ",\"ruleName\":\"" + name
                + "\",\"datasourceId\":" + dataSourceId + ",\"ruleDetail\":{\"ruleId\":\"r1\",\"schemaName\":\"dbo\",\"tableName\":\"customer\","
                + "\"filterVariables\":[],\"queryInfoDto\":{\"select\":true,\"selectedColumns\":[\"customer_id\"]},\"subRuleDetails\":[" + bins + "]}}")));
    }

    static JsonNode detail(HttpClient analyst, int scorecardId) throws Exception {
        // The id goes in the query string, with an empty JSON object as the body.
        return ok(post(analyst, "/api/scorecard/viewDetail?scorecardId=" + scorecardId, Map.of()));
    }

    @Test
    void scorecardIsListedShownFoundByItsDataSourceAndDeleted() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "scorecard-" + System.nanoTime();
        // The data source shares the scorecard's unique name, so only this scorecard can be listed
        // under it.
        int dataSourceId = registerDataSource(analyst, name);
        int scorecardId = newScorecard(analyst, name, dataSourceId);
        // Creating a scorecard also creates its rule, and the bins are saved onto that rule's id
        // taken from the detail.
        int ruleId = detail(analyst, scorecardId).path("ruleId").asInt();
        saveBins(analyst, ruleId, name, dataSourceId, bin("r2", "country", "DISCRETE", "=", "UK", "10", "risk_score") + ","
                + bin("r3", "age", "CONTINUOUS", ">=", "30", "5", "risk_score"));

        List<String> listed = new ArrayList<>();
        ok(get(analyst, "/api/scorecard/viewAll")).forEach(each -> listed.add(each.path("scorecardName").asText()));
        assertTrue(listed.contains(name));
        JsonNode shown = detail(analyst, scorecardId);
        assertEquals("customer", shown.path("selectedTable").asText());
        JsonNode bins = shown.path("ruleDetail").path("subRuleDetails");
        // Bins come back in the order they were saved: first country = UK, then age >= 30.
        assertEquals("UK", bins.get(0).path("filterVariables").get(0).path("criterias").get(0).path("rhsVariable").get(0).asText());
        assertEquals("10", bins.get(0).path("targetVariable").path("generatedExp").asText());
        assertEquals("5", bins.get(1).path("targetVariable").path("generatedExp").asText());
        assertEquals("[\"" + name + "\"]", ok(get(analyst, "/api/scorecard/viewScorecardsByDatasource?dataSourceId=" + dataSourceId)).toString());

        ok(post(analyst, "/api/scorecard/delete?scorecardId=" + scorecardId, Map.of()));
        assertEquals("[]", ok(get(analyst, "/api/scorecard/viewScorecardsByDatasource?dataSourceId=" + dataSourceId)).toString());
        // Deleting the scorecard removes its rule too. The lookup still succeeds, but its data is
        // JSON null; isNull is false for a missing node, so data must be present and null.
        assertTrue(ok(post(analyst, "/api/rules/view/by/id", Map.of("id", ruleId))).isNull());
    }

    @Test
    void scorecardRunScoresTheGivenCustomerByItsWeightedBinsAndItsBatchRunsOverTheTable() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "run-" + System.nanoTime();
        int dataSourceId = registerDataSource(analyst, name);
        int ruleId = detail(analyst, newScorecard(analyst, name, dataSourceId)).path("ruleId").asInt();
        // r2's wt_country(temp) target carries the weight 0.5, and r3's score_country(temp) target
        // carries the score 10.
        saveBins(analyst, ruleId, name, dataSourceId, bin("r2", "country", "DISCRETE", "=", "UK", "0.5", "wt_country(temp)") + ","
                + bin("r3", "country", "DISCRETE", "IN", "UK", "10", "score_country(temp)"));
        // %s takes the country value; customer_id 7 is sent alongside it.
        String customer = "{\"id\":" + ruleId + ",\"keyValueMapDto\":[{\"key\":\"customer_id\",\"value\":7},{\"key\":\"country\",\"value\":\"%s\"}]}";
        for (int i = 0; i < 10; i++) { // a key that is no column fails the run, which still gives its pooled connection back
            // The replace renames the country key to nationality. success is read from the raw
            // body because ok would throw on the failure.
            assertFalse(mapper.readTree(post(analyst, "/api/brm/execute/existing/rule/for/scorecard",
                    mapper.readTree(String.format(customer.replace("country", "nationality"), "UK"))).body()).path("success").asBoolean());
        }

        // For UK both bins match, so the single entry has weight 0.5, score 10 and wt_score 0.5 ×
        // 10 = 5.0.
        assertEquals("[{\"variableName\":\"country\",\"variableValue\":\"UK\",\"weight\":0.5,\"score\":10,\"wt_score\":5.0}]",
                ok(post(analyst, "/api/brm/execute/existing/rule/for/scorecard", mapper.readTree(String.format(customer, "UK")))).path("scoreList").toString());
        // US meets neither criterion, so no entry is produced.
        assertEquals("[]", ok(post(analyst, "/api/brm/execute/existing/rule/for/scorecard", mapper.readTree(String.format(customer, "US")))).path("scoreList").toString());
        // The batch run takes only the rule id. It returns a header row, then one row per
        // customer_id that the filterless root rule selects, here 1 to 6.
        assertEquals("[[\"customer_id\"],[1],[2],[3],[4],[5],[6]]", ok(post(analyst, "/api/brm/execute/existing/rule/for/scorecard/batchProcess",
                Map.of("id", ruleId))).path("finalResponse").toString());

        // Saving again replaces the bins, and the score bin now holds NULL.
        saveBins(analyst, ruleId, name, dataSourceId, bin("r2", "country", "DISCRETE", "=", "UK", "0.5", "wt_country(temp)") + ","
                + bin("r3", "country", "DISCRETE", "IN", "UK", "NULL", "score_country(temp)"));
        // A NULL score comes out as 0, so wt_score is 0.5 × 0 = 0.0.
        assertEquals("[{\"variableName\":\"country\",\"variableValue\":\"UK\",\"weight\":0.5,\"score\":0,\"wt_score\":0.0}]",
                ok(post(analyst, "/api/brm/execute/existing/rule/for/scorecard", mapper.readTree(String.format(customer, "UK")))).path("scoreList").toString());
    }

    @Test
    void scorecardRunTakesACustomerWithoutAValueForTheSegmentVariable() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "segment-" + System.nanoTime();
        int dataSourceId = registerDataSource(analyst, name);
        int ruleId = detail(analyst, newScorecard(analyst, name, dataSourceId)).path("ruleId").asInt();
        // Same shape as saveBins, but the root rule also names country as its segmentVariable.
        ok(post(analyst, "/api/rules/update/metadata", mapper.readTree("{\"ruleId\":" + ruleId + ",\"ruleName\":\"" + name + "\",\"datasourceId\":"
                + dataSourceId + ",\"ruleDetail\":{\"ruleId\":\"r1\",\"schemaName\":\"dbo\",\"tableName\":\"customer\",\"segmentVariable\":\"country\","
                + "\"filterVariables\":[],\"queryInfoDto\":{\"select\":true,\"selectedColumns\":[\"customer_id\"]},\"subRuleDetails\":["
                + bin("r2", "country", "DISCRETE", "=", "UK", "10", "score_country(temp)") + "]}}")));
        // A null segment value still gives a successful run, with an empty score list instead of
        // an error.
        assertEquals("[]", ok(post(analyst, "/api/brm/execute/existing/rule/for/scorecard", mapper.readTree("{\"id\":" + ruleId
                + ",\"keyValueMapDto\":[{\"key\":\"customer_id\",\"value\":7},{\"key\":\"country\",\"value\":null}]}"))).path("scoreList").toString());
    }

    @Test
    void scorecardsAddTheirDataSourceOnceToTheUsersCddDomain() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "cdd-" + System.nanoTime();
        // Scorecards 1 and 3 use the first source and 2 and 4 use the second, so each source is
        // attached twice.
        int first = registerDataSource(analyst, name + "a");
        int second = registerDataSource(analyst, name + "b");
        newScorecard(analyst, name + "1", first);
        newScorecard(analyst, name + "2", second);
        newScorecard(analyst, name + "3", first);

        int domainId = detail(analyst, newScorecard(analyst, name + "4", second)).path("domainId").asInt();
        JsonNode domain = ok(post(analyst, "/api/domain/view/by/id", Map.of("id", domainId)));
        List<Integer> sources = new ArrayList<>();
        domain.path("dataSourceId").forEach(id -> sources.add(id.asInt()));
        assertEquals("CDD", domain.path("domainName").asText());
        // Each source must appear exactly once despite its two scorecards. Only these two ids are
        // counted, since the shared domain may hold sources from other tests.
        assertEquals(1, sources.stream().filter(id -> id == first).count());
        assertEquals(1, sources.stream().filter(id -> id == second).count());
    }

    @Test
    void ongoingSheetIsSavedAndReadBackWithTheSchemas() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        String name = "sheet-" + System.nanoTime();
        ok(post(analyst, "/ongoing/sheet/save", Map.of("sheetName", name, "sheetDesc", "daily", "groupByVariable", "country",
                "runDayPeriod", 7, "targetSchemaName", "dbo", "targetTableName", "customer")));
        // The loop keeps the last sheet with this name; if none matches, saved stays null and the
        // next line fails with a NullPointerException.
        JsonNode saved = null;
        for (JsonNode each : ok(get(analyst, "/ongoing/get/all"))) {
            saved = name.equals(each.path("sheetName").asText()) ? each : saved;
        }
        // The four fields are joined into one string so a single comparison checks them all.
        assertEquals("country 7 dbo customer", saved.path("groupByVariable").asText() + " " + saved.path("runDayPeriod").asInt()
                + " " + saved.path("targetSchemaName").asText() + " " + saved.path("targetTableName").asText());
        // The quotes make contains match a whole schema name in the JSON text.
        assertTrue(ok(get(analyst, "/ongoing/get/schema")).path("schema").toString().contains("\"public\""));
    }

    @Test
    void csvFileOfEachTypeComesBackAsItsBinsAndOtherFilesAreRefused() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        // Spaces around values are dropped, so "0, 30, 5" comes back as 0, 30 and 5. The form
        // field file is sent as file.csv because its name matches.
        JsonNode numerical = ok(postForm(analyst, "/api/import/file", Map.of("file", "0, 30, 5\n30,60,10\n", "type", "numerical"), "file.csv"));
        assertEquals("[{\"lower\":\"0\",\"upper\":\"30\",\"value\":\"5\"},{\"lower\":\"30\",\"upper\":\"60\",\"value\":\"10\"}]",
                numerical.path("numericalDtoList").toString());
        assertTrue(numerical.path("flag").asBoolean());
        // An upper-case type and a .CSV extension are accepted, and numericalDtoList is still
        // present, empty, for a categorical file.
        JsonNode categorical = ok(postForm(analyst, "/api/import/file", Map.of("file", "UK,10\nUS,20\n", "type", "CATEGORICAL"), "file.CSV"));
        assertEquals("[{\"label\":\"UK\",\"value\":\"10\"},{\"label\":\"US\",\"value\":\"20\"}]", categorical.path("categoricalDtoList").toString());
        assertEquals("[]", categorical.path("numericalDtoList").toString());
        // The refusal is read from the raw body because ok would throw on it.
        assertEquals("File type must be csv", mapper.readTree(postForm(analyst, "/api/import/file",
                Map.of("file", "UK,10\n", "type", "categorical"), "file.txt").body()).path("message").asText());
    }

    @Test
    void csvRowMissingAColumnFailsTheImportAndBlankLinesAreSkipped() throws Exception {
        HttpClient analyst = signIn("analyst", "analyst");
        // The middle row has only two of the three numerical columns, so the whole import fails
        // with 500.
        assertEquals(500, postForm(analyst, "/api/import/file", Map.of("file", "0,30,5\n30,60\n60,90,15\n", "type", "numerical"), "file.csv").statusCode());
        // The US row has no value column.
        assertEquals(500, postForm(analyst, "/api/import/file", Map.of("file", "UK,10\nUS\nFR,30\n", "type", "categorical"), "file.csv").statusCode());
        // Blank lines between and after rows are skipped, leaving two rows.
        assertEquals(2, ok(postForm(analyst, "/api/import/file", Map.of("file", "0,30,5\n\n30,60,10\n\n", "type", "numerical"), "file.csv"))
                .path("numericalDtoList").size());
    }
}
