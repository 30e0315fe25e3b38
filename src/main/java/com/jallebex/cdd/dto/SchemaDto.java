/*
 * Carries a list of database schema names as a mutable bean; the setter keeps the caller's list.
 */
package com.jallebex.cdd.dto;

import java.util.List;

public class SchemaDto {

    private List<String> schema;

    public List<String> getSchema() {
        return schema;
    }

    public void setSchema(List<String> schema) {
        this.schema = schema;
    }

}
