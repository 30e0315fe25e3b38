-- Supported database kinds; a data source is registered under data_base_name.
INSERT INTO data_base_details (id, data_base_name, driver_class, data_base_type)
SELECT 1, 'SQLSERVER', 'com.microsoft.sqlserver.jdbc.SQLServerDriver', 'jdbc:sqlserver:'
WHERE NOT EXISTS (SELECT 1 FROM data_base_details WHERE id = 1);
