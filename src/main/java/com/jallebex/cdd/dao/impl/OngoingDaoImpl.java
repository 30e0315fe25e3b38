/*
 * Reads schema names over a plain JDBC connection from the injected DataSource and stores them on
 * the caller's SchemaDto.
 */
package com.jallebex.cdd.dao.impl;

import com.jallebex.cdd.dao.OngoingDao;
import com.jallebex.cdd.dto.SchemaDto;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OngoingDaoImpl implements OngoingDao {


    @Autowired
    DataSource dataSource;

    // Collects the database's schema names, leaving out the built-in SQL Server schemas
    @Override
    public void getschema(SchemaDto schemaDto)
    {
        // Collects the names first, so the dto receives the list only after every row has been
        // read.
        List<String> schema=new ArrayList<>();
        ResultSet rs = null;
        // The connection and statement close automatically. The result set is declared outside so
        // the finally block can close it.
        try(Connection con = dataSource.getConnection();)
        {
            try(Statement stmt = con.createStatement();)
            {
                String query="select Distinct (SCHEMA_NAME) from INFORMATION_SCHEMA.SCHEMATA where SCHEMA_NAME not in ('guest','INFORMATION_SCHEMA','sys','db_owner','db_accessadmin','db_securityadmin','db_ddladmin','db_backupoperator','db_datareader','db_datawriter','db_denydatareader','db_denydatawriter')";
                rs=stmt.executeQuery(query);

                while (rs.next())
                {
                    // Surrounding spaces are trimmed from each name before it is stored.
                    schema.add(rs.getString("SCHEMA_NAME").trim());
                }
                schemaDto.setSchema(schema);
            }
        }
        catch (Exception e)
        {
            // Errors are rethrown, so the caller reports the failure rather than a stale schema.
            throw new RuntimeException(e);
        }
        finally {
            try {
                if (rs!=null)
                    rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
