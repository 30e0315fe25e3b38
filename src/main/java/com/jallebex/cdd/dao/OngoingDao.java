/*
 * Declares a schema lookup that fills the SchemaDto it is given instead of returning a value.
 */
package com.jallebex.cdd.dao;

import com.jallebex.cdd.dto.SchemaDto;

public interface OngoingDao {
    void getschema(SchemaDto schemaDto);


}
