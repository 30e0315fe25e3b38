/*
 * Extends sqlbuilder's FunctionCall to supply a ready-made call whose function name is the raw SQL
 * text TAN.
 */
package com.jallebex.brm.config;

import com.healthmarketscience.sqlbuilder.CustomSql;
import com.healthmarketscience.sqlbuilder.FunctionCall;
import com.healthmarketscience.sqlbuilder.dbspec.Function;

public class CustomFunctionConfig extends FunctionCall{
    public CustomFunctionConfig(Function function) {
        super(function);
    }

    public static FunctionCall tan(){
        return new FunctionCall(new CustomSql("TAN"));
    }
}
