/*
 * Defines a template for rule engines: executeEngine runs preRunEngine, runEngine and
 * postRunEngine in that order on one workspace and returns runEngine's result. An exception in one
 * step skips the later steps, since none sits in a finally block.
 */
package com.jallebex.brm.database.rdbms.sql.query.builder.engine;

import com.jallebex.brm.rule.dto.RuleResponse;
import com.jallebex.brm.rule.dto.RuleWorkspaceDto;

import org.springframework.stereotype.Component;

@Component
public abstract class GenericEngine {

    public RuleResponse executeEngine(RuleWorkspaceDto engineWorkspace){
        RuleResponse ruleResponse=null;
        preRunEngine(engineWorkspace);
        ruleResponse=runEngine(engineWorkspace);
        postRunEngine(engineWorkspace);
        return ruleResponse;
    }

    public abstract RuleResponse runEngine(RuleWorkspaceDto engineWorkspace);

    public abstract void preRunEngine(RuleWorkspaceDto engineWorkspace);

    public abstract void postRunEngine(RuleWorkspaceDto engineWorkspace);
}
