-- Stand-in: registers the SQL Server stand-in (stubs.sqlserver.SqlServerStandInDriver) as a
-- database kind, so that a data source of type SQLSERVER_STANDIN reaches stubs/ instead of SQL Server.
INSERT INTO data_base_details (id, data_base_name, driver_class, data_base_type)
SELECT 2, 'SQLSERVER_STANDIN', 'stubs.sqlserver.SqlServerStandInDriver', 'jdbc:sqlserver-standin:'
WHERE NOT EXISTS (SELECT 1 FROM data_base_details WHERE id = 2);
