/*
 * Models one node of a rule tree: each node carries its own filter variables, target variable,
 * table and query settings, and holds its children in subRuleDetails. The instance methods walk
 * that tree recursively. pushCriteriaToLeafNode copies a node's filters down into its descendants.
 * The traverse and generate methods flatten nodes into a caller-supplied LinkedHashMap of QueryDto
 * keyed by rule ID, in pre-order, so a parent's entry comes before its children's. The two
 * searches toward one rule ID share a RuleFound flag across calls to decide where to stop.
 */
package com.jallebex.brm.rule.dto;

import com.jallebex.brm.rule.interfaces.CustomJson;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RuleDetail {
    private String ruleId;
    private String ruleName;
    private String ruleDescription;
    private Integer depth;
    private boolean expanded;
    private QueryInfoDto queryInfoDto;
    private List<FilterVariable> filterVariables;
    private TargetVariable targetVariable;
    private AggregationVariable aggregationVariable;
    private List<RuleDetail> subRuleDetails;
    private String schemaName;
    private String tableName;
    private boolean pushCriteriaLock = true;
    private boolean advanceRule;
    private boolean testNode;
    private String aggregationLevel;
    private List<Object> tempColumns;
    private String segmentVariable;

    public String getSegmentVariable() {
        return segmentVariable;
    }

    public void setSegmentVariable(String segmentVariable) {
        this.segmentVariable = segmentVariable;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public TargetVariable getTargetVariable() {
        return targetVariable;
    }

    public void setTargetVariable(TargetVariable targetVariable) {
        this.targetVariable = targetVariable;
    }

    public List<FilterVariable> getFilterVariables() {
        return filterVariables;
    }

    public void setFilterVariables(List<FilterVariable> filterVariables) {
        this.filterVariables = filterVariables;
    }

    public void setPushCriteriaLock(boolean pushCriteriaLock) {
        this.pushCriteriaLock = pushCriteriaLock;
    }

    public List<RuleDetail> getSubRuleDetails() {
        return subRuleDetails;
    }

    public void setSubRuleDetails(List<RuleDetail> subRuleDetails) {
        this.subRuleDetails = subRuleDetails;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public QueryInfoDto getQueryInfoDto() {
        return queryInfoDto;
    }

    public void setQueryInfoDto(QueryInfoDto queryInfoDto) {
        this.queryInfoDto = queryInfoDto;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @JsonIgnore
    public boolean isLeafNode() {

        boolean leafNodeFlag = false;

        if (null != getSubRuleDetails() && getSubRuleDetails().size() < 1) {
            leafNodeFlag = true;
        }

        return leafNodeFlag;
    }

    @JsonIgnore
    public void pushCriteriaToLeafNode() {

        // The lock stops a node from pushing twice; it is cleared at the end of the branch below,
        // so a second call on the same node does nothing.
        if (isPushCriteriaLock()) {

            List<FilterVariable> filterVariablesCurrentNode = getFilterVariables();

            // A node takes the push branch when it has filters or is a leaf. A parent with no
            // filters of its own falls to the else branch and only asks each child to push its
            // own.
            if (null != filterVariablesCurrentNode && filterVariablesCurrentNode.size() >= 1 || isLeafNode()) {

                if (null != filterVariablesCurrentNode && filterVariablesCurrentNode.size() > 0) {

                    if (!isLeafNode()) {

                        // Each parent filter is merged into every child. If the child already has
                        // an equal filter (by FilterVariable.equals), the parent's criteria are
                        // appended to every equal entry. Otherwise the parent's FilterVariable
                        // object itself is added to the child's list, and the list is created when
                        // null.
                        for (RuleDetail subRule : subRuleDetails) {

                            for (FilterVariable var : filterVariablesCurrentNode) {

                                if (null != subRule.getFilterVariables() && subRule.getFilterVariables().contains(var)) {

                                    List<FilterVariable> result = subRule.getFilterVariables().stream()
                                            .filter(fv -> var.equals(fv)).collect(Collectors.toList());

                                    result.forEach(fv -> {

                                        if (null != fv.getCriterias()) {

                                            // Mutates the child's criteria list in place;
                                            // var.getCriterias() must not be null, because addAll
                                            // on null throws.
                                            fv.getCriterias().addAll(var.getCriterias());

                                        } else {

                                            // A fresh list is used so the child does not hold the
                                            // parent's criteria list object.
                                            List<Criteria> criterias = new ArrayList<>();
                                            criterias.addAll(var.getCriterias());
                                            fv.setCriterias(criterias);
                                        }
                                    });
                                } else if (null == subRule.getFilterVariables()) {

                                    List<FilterVariable> fvs = new ArrayList<>();
                                    // The same FilterVariable instance now sits in both parent and
                                    // child, so any later change to its criteria shows in both.
                                    fvs.add(var);
                                    subRule.setFilterVariables(fvs);
                                } else {
                                    subRule.getFilterVariables().add(var);
                                }
                            }
                            // Once all of this node's filters are merged, lets the child push them
                            // on to its own children; the child's lock limits this to one call.
                            subRule.pushCriteriaToLeafNode();

                        }

                    }

                    // Reached by any node with filters, leaf or not, so a leaf only clears its
                    // lock here. A leaf without filters keeps its lock.
                    setPushCriteriaLock(false);

                }

            } else {
                for (RuleDetail subRule : subRuleDetails) {

                    subRule.pushCriteriaToLeafNode();

                }
            }
        }
    }

    @JsonIgnore
    public boolean isPushCriteriaLock() {

        return this.pushCriteriaLock;

    }

    @JsonIgnore
    public boolean containsTargetVariable() {

        boolean flag = false;

        // True only for a target whose name is non-null and not blank after trimming; for example,
        // a name of "  " gives false.
        if (null != targetVariable && null != targetVariable.getName() && !targetVariable.getName().trim().equals("")) {

            flag = true;

        }

        return flag;
    }

    @JsonIgnore
    public boolean isValidTargetVariable() {

        boolean flag = false;

        // Requires a named target. If the target carries additional expressions it must also have
        // a type; when additionalExps is null the type is not checked.
        if (containsTargetVariable()
                && (null == targetVariable.getAdditionalExps() || (null != targetVariable.getAdditionalExps() && null != targetVariable.getType() ))) {
            flag = true;
        }

        return flag;
    }

    @JsonIgnore
    private boolean isValidExp() {

        boolean flag = true;

        if (containsTargetVariable() && (null != targetVariable.getAdditionalExps()
                && targetVariable.getAdditionalExps().size() > 0)) {

        for (AddtionalExpression ae : getTargetVariable().getAdditionalExps()) {
            for (Functions f : ae.getFunctions()) {
                flag = flag && f.checkFunction();
            }
            for (Group g : ae.getGroups()) {
                flag = flag && g.checkFunc();
            }
        }

        return flag;

        } else {
            return false;
        }

    }

    /**
     * Walks the list depth-first and recurses into each parent. For each leaf it prints every
     * criterion to standard output as "name operator rhs and ", with no newline, then records the
     * leaf's filters and target under its rule ID. Parents never get a map entry here.
     */
    @JsonIgnore
    public void traverseToLeaf(List<RuleDetail> rules, LinkedHashMap<String, QueryDto> map) {
        for (RuleDetail bd : rules) {
            if (bd.isLeafNode()) {
                QueryDto queryDto = new QueryDto();
                // Leaves must have non-null filter and criteria lists, since both are iterated
                // without checks.
                for (FilterVariable fv : bd.getFilterVariables()) {
                    fv.getCriterias().stream().forEach(c -> System.out
                            .print(fv.getName() + " " + c.getOperator() + " " + c.getRhsVariable() + " and "));
                }
                queryDto.setFilterVariables(bd.getFilterVariables());
                queryDto.setTargetVariable(bd.getTargetVariable());
                map.put(bd.getRuleId(), queryDto);
            } else {
                traverseToLeaf(bd.getSubRuleDetails(), map);
            }
        }
    }

    /**
     * Fills the map in pre-order with an entry for every leaf and for each parent whose target
     * passes isValidTargetVariable. Other parents get no entry, but their children are still
     * visited. A rule ID seen twice replaces the earlier QueryDto but keeps its first position, as
     * LinkedHashMap does on re-insertion.
     */
    @JsonIgnore
    public void generateLeafNodeQuery(RuleDetail rule, LinkedHashMap<String, QueryDto> map,
            List<String> allColumnNameList) {
        QueryDto queryDto = new QueryDto();
        if (rule.isLeafNode()) {
            queryDto.setFilterVariables(rule.getFilterVariables());
            if (rule.isValidTargetVariable())
                queryDto.setTargetVariable(rule.getTargetVariable());
            // Every visited node must carry a queryInfoDto, because its flags and data set name
            // are read without a null check.
            if (rule.getQueryInfoDto().isSelect())
                queryDto.setSelect(true);
            if (rule.getQueryInfoDto().isOverride())
                queryDto.setOverride(true);
            // Uses the node's own column selection when it is non-empty; a null or empty selection
            // falls back to the full column list passed in.
            if (null != rule.getQueryInfoDto() && null != rule.getQueryInfoDto().getSelectedColumns()
                    && !rule.getQueryInfoDto().getSelectedColumns().isEmpty()) {
                queryDto.setSelectedColumns(rule.getQueryInfoDto().getSelectedColumns());
            } else {
                queryDto.setSelectedColumns(allColumnNameList);
            }
            queryDto.setTableName(rule.getTableName());
            queryDto.setSchemaName(rule.getSchemaName());
            queryDto.setDataSetName(rule.getQueryInfoDto().getDataSetName());
            map.put(rule.getRuleId(), queryDto);
        } else {
            if (rule.isValidTargetVariable()) {
                queryDto.setFilterVariables(rule.getFilterVariables());
                queryDto.setTargetVariable(rule.getTargetVariable());
                if (rule.getQueryInfoDto().isSelect())
                    queryDto.setSelect(true);
                if (rule.getQueryInfoDto().isOverride())
                    queryDto.setOverride(true);
                if (null != rule.getQueryInfoDto() && null != rule.getQueryInfoDto().getSelectedColumns()
                        && !rule.getQueryInfoDto().getSelectedColumns().isEmpty()) {
                    queryDto.setSelectedColumns(rule.getQueryInfoDto().getSelectedColumns());
                } else {
                    queryDto.setSelectedColumns(allColumnNameList);
                }
                queryDto.setTableName(rule.getTableName());
                queryDto.setSchemaName(rule.getSchemaName());
                queryDto.setDataSetName(rule.getQueryInfoDto().getDataSetName());
                map.put(rule.getRuleId(), queryDto);
            }
            rule.getSubRuleDetails().forEach(r -> generateLeafNodeQuery(r, map, allColumnNameList));
        }
    }

    /**
     * Adds an entry for each visited node and marks the node whose ID matches ruleId (ignoring
     * case) as the test node. It does not descend below that node. For root A with children B and
     * C and target B, the map gets A, B, C and all of C's descendants, but none of B's.
     */
    public void traverseToRuleId(RuleDetail rule, String aggLevel, LinkedHashMap<String, QueryDto> map, String ruleId,
            List<String> allColumnNameList, RuleFound ruleFound, Integer parentRuleId) {

        QueryDto queryDto = new QueryDto();

        if (!ruleFound.ruleFound && rule.getRuleId().equalsIgnoreCase(ruleId)) {

            ruleFound.ruleFound = true;
            queryDto.setFilterVariables(rule.getFilterVariables());
            queryDto.setAggregationLevel(aggLevel);
            queryDto.setParentRuleId(parentRuleId);

            if (rule.getRuleId().equalsIgnoreCase(ruleId)) {
                queryDto.setTestNode(true);
            }

            if (rule.isValidTargetVariable())
                queryDto.setTargetVariable(rule.getTargetVariable());
            if (null != rule.getQueryInfoDto() && null != rule.getQueryInfoDto().getSelectedColumns()
                    && !rule.getQueryInfoDto().getSelectedColumns().isEmpty()) {
                queryDto.setSelectedColumns(rule.getQueryInfoDto().getSelectedColumns());
            } else {
                queryDto.setSelectedColumns(allColumnNameList);
            }
            queryDto.setTableName(rule.getTableName());
            queryDto.setSchemaName(rule.getSchemaName());
            queryDto.setDataSetName(rule.getQueryInfoDto().getDataSetName());
            map.put(rule.getRuleId(), queryDto);

        } else {

            queryDto.setFilterVariables(rule.getFilterVariables());
            queryDto.setAggregationLevel(aggLevel);
            queryDto.setParentRuleId(parentRuleId);

            if (rule.getRuleId().equalsIgnoreCase(ruleId)) {
                queryDto.setTestNode(true);
            }

            if (rule.isValidTargetVariable())
                queryDto.setTargetVariable(rule.getTargetVariable());
            if (null != rule.getQueryInfoDto() && null != rule.getQueryInfoDto().getSelectedColumns()
                    && !rule.getQueryInfoDto().getSelectedColumns().isEmpty()) {
                queryDto.setSelectedColumns(rule.getQueryInfoDto().getSelectedColumns());
            } else {
                queryDto.setSelectedColumns(allColumnNameList);
            }
            queryDto.setTableName(rule.getTableName());
            queryDto.setSchemaName(rule.getSchemaName());
            queryDto.setDataSetName(rule.getQueryInfoDto().getDataSetName());
            map.put(rule.getRuleId(), queryDto);

        }
        if (!ruleFound.ruleFound) {
            if (!rule.isLeafNode()) {
                // aggLevel and parentRuleId are passed unchanged to every recursive call, so all
                // entries share the same values.
                rule.getSubRuleDetails().forEach(
                        r -> traverseToRuleId(r, aggLevel, map, ruleId, allColumnNameList, ruleFound, parentRuleId));
            }
        }

        // Clears the flag on every return, including the matched node's, so the caller's loop over
        // its remaining children carries on.
        ruleFound.ruleFound = false;

    }

    /**
     * Static, so one list is shared by every RuleDetail and every thread. ruleContainsExposedApi
     * does not use it; it gathers each call's nodes in a list of its own.
     */
    public static List<Object> apiExposedRules;

    public List<Object> ruleContainsExposedApi(RuleDetail rule) {

        List<Object> list = new ArrayList<>();

        if (rule.getQueryInfoDto().isSelect()) {
            // Anonymous CustomJson whose two fields capture this node's ID and name when it is
            // created, for a node whose select flag is set.
            list.add(new CustomJson() {
                String ruleId = rule.getRuleId();
                String ruleName = rule.getRuleName();

            });
        }
        if (!rule.isLeafNode()) {
            rule.getSubRuleDetails().forEach(r -> list.addAll(rule.ruleContainsExposedApi(r)));
        }

        return list;
    }

    public static List getApiExposedRules() {
        return apiExposedRules;
    }

    public static void setApiExposedRules(List apiExposedRules) {
        RuleDetail.apiExposedRules = apiExposedRules;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public AggregationVariable getAggregationVariable() {
        return aggregationVariable;
    }

    public void setAggregationVariable(AggregationVariable aggregationVariable) {
        this.aggregationVariable = aggregationVariable;
    }

    /**
     * Adds entries in pre-order up to and including the node whose ID matches ruleId (ignoring
     * case). The flag is never reset, so once the match is found every later call returns at once.
     * For root A with children B and C and target B, the map gets only A and B. If no ID matches,
     * the whole tree is added.
     */
    public void traverseTillRuleId(RuleDetail rule, LinkedHashMap<String, QueryDto> map, String ruleId,
            List<String> allColumnNameList, String aggLevel, Integer parentRuleId, RuleFound ruleFound) {

        QueryDto queryDto = new QueryDto();
        List<String> expColumns = new ArrayList<>();
        // LinkedHashSet drops duplicate column names but keeps first-seen order; for example, [id,
        // name, id] plus a target column "x(temp)" gives [id, name, x(temp)].
        Set<String> expSet = new LinkedHashSet<>();

        if (!ruleFound.ruleFound) {

            if (rule.getRuleId().equalsIgnoreCase(ruleId)) {
                ruleFound.ruleFound = true;
            }

            queryDto.setFilterVariables(rule.getFilterVariables());
            queryDto.setAggregationVariable(rule.getAggregationVariable());
            queryDto.setAggregationLevel(aggLevel);
            queryDto.setParentRuleId(parentRuleId);

            if (rule.getRuleId().equalsIgnoreCase(ruleId)) {
                queryDto.setTestNode(true);
            }

            if (rule.isValidTargetVariable()) {
                queryDto.setTargetVariable(rule.getTargetVariable());
            }

            if (null != rule.getQueryInfoDto() && null != rule.getQueryInfoDto().getSelectedColumns()
                    && !rule.getQueryInfoDto().getSelectedColumns().isEmpty()) {
                for (String columns : rule.getQueryInfoDto().getSelectedColumns()) {
                    expSet.add(columns);
                }
                // Target definition columns are added only when they contain the "(temp)" marker,
                // and only when the node has its own column selection; the fallback list gets none
                // of them.
                if (null != rule.getTargetVariable() && null != rule.getTargetVariable().getTargetDefColumns()) {

                    for (String col : rule.getTargetVariable().getTargetDefColumns()) {
                        if (null != col && col.contains("(temp)")) {
                            expSet.add(col);
                        }
                    }
                }
                expColumns.addAll(expSet);
                queryDto.setSelectedColumns(expColumns);
            } else {
                queryDto.setSelectedColumns(allColumnNameList);
            }
            queryDto.setTableName(rule.getTableName());
            queryDto.setSchemaName(rule.getSchemaName());
            queryDto.setDataSetName(rule.getQueryInfoDto().getDataSetName());
            map.put(rule.getRuleId(), queryDto);

            // Stops descending once the match is found, including below the matched node itself.
            if (!rule.isLeafNode() && !ruleFound.ruleFound) {
                rule.getSubRuleDetails().forEach(r -> traverseTillRuleId(r, map, ruleId, allColumnNameList, aggLevel,
                        parentRuleId, ruleFound));
            }
        }
    }

    public boolean isAdvanceRule() {
        return advanceRule;
    }

    public void setAdvanceRule(boolean advanceRule) {
        this.advanceRule = advanceRule;
    }

    public String getAggregationLevel() {
        return aggregationLevel;
    }

    public void setAggregationLevel(String aggregationLevel) {
        this.aggregationLevel = aggregationLevel;
    }

    @JsonIgnore
    public boolean isTestNode() {
        return testNode;
    }

    public void setTestNode(boolean testNode) {
        this.testNode = testNode;
    }

    public List<Object> getTempColumns() {
        return tempColumns;
    }

    public void setTempColumns(List<Object> tempColumns) {
        this.tempColumns = tempColumns;
    }

    /**
     * Adds an entry for every node of the subtree in pre-order with no stopping condition. It
     * copies the select, override, append and cddSelect flags and the aggregation settings.
     * aggregationLevel and parentRuleId are passed unchanged to every node.
     */
    public void generateAdvanceQuery(RuleDetail rule, LinkedHashMap<String, QueryDto> map,
            List<String> allColumnNameList, String aggregationLevel, Integer parentRuleId) {

        List<String> expColumns = new ArrayList<>();
        // A HashSet here, unlike the LinkedHashSet in traverseTillRuleId, so the selected columns
        // are not kept in the order they were given.
        Set<String> expSet = new HashSet<>();
        QueryDto queryDto = new QueryDto();
        queryDto.setFilterVariables(rule.getFilterVariables());
        if (rule.isValidTargetVariable())
            queryDto.setTargetVariable(rule.getTargetVariable());
        if (rule.getQueryInfoDto().isSelect())
            queryDto.setSelect(true);
        if (rule.getQueryInfoDto().isOverride())
            queryDto.setOverride(true);
        if(rule.getQueryInfoDto().isAppend())
            queryDto.setAppend(true);
        if(rule.getQueryInfoDto().isCddSelect())
            queryDto.setCddSelect(true);
        if (null != rule.getQueryInfoDto() && null != rule.getQueryInfoDto().getSelectedColumns()
                && !rule.getQueryInfoDto().getSelectedColumns().isEmpty()) {

            for (String columns : rule.getQueryInfoDto().getSelectedColumns()) {
                expSet.add(columns);
            }

            if (null != rule.getTargetVariable() && null != rule.getTargetVariable().getTargetDefColumns()) {

                for (String col : rule.getTargetVariable().getTargetDefColumns()) {
                    if (null != col && col.contains("(temp)")) {
                        expSet.add(col);
                    }
                }
            }
            expColumns.addAll(expSet);
            queryDto.setSelectedColumns(expColumns);
        } else {
            queryDto.setSelectedColumns(allColumnNameList);
        }
        queryDto.setAggregationVariable(rule.getAggregationVariable());
        queryDto.setAggregationLevel(aggregationLevel);
        queryDto.setTableName(rule.getTableName());
        queryDto.setSchemaName(rule.getSchemaName());
        queryDto.setDataSetName(rule.getQueryInfoDto().getDataSetName());
        queryDto.setParentRuleId(parentRuleId);
        map.put(rule.getRuleId(), queryDto);

        // A node with a null child list does not count as a leaf, so its child list is iterated
        // and must not be null.
        if (!rule.isLeafNode()) {
            rule.getSubRuleDetails().forEach(
                    r -> generateAdvanceQuery(r, map, allColumnNameList, aggregationLevel, parentRuleId));
        }
    }
}
