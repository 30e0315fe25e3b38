-- Sample target data for the SQL Server stand-in: database uat_cdd, schema dbo.
CREATE USER IF NOT EXISTS brm PASSWORD 'brm' ADMIN;
CREATE SCHEMA IF NOT EXISTS dbo;

CREATE TABLE dbo.customer (
    customer_id INT PRIMARY KEY,
    customer_name VARCHAR(100),
    country VARCHAR(50),
    segment VARCHAR(50),
    age INT,
    annual_income DECIMAL(12, 2),
    risk_score INT
);
INSERT INTO dbo.customer VALUES
    (1, 'Ada Bank', 'UK', 'RETAIL', 34, 42000.00, 12),
    (2, 'Bo Trading', 'DE', 'CORPORATE', 51, 250000.00, 45),
    (3, 'Cy Holdings', 'US', 'CORPORATE', 47, 980000.00, 78),
    (4, 'Di Smith', 'UK', 'RETAIL', 23, 18000.00, 5),
    (5, 'Ed Imports', 'FR', 'SME', 39, 120000.00, 33),
    (6, 'Fa Jones', 'US', 'RETAIL', 61, 56000.00, 20);

CREATE TABLE dbo.transactions (
    transaction_id INT PRIMARY KEY,
    customer_id INT,
    amount DECIMAL(12, 2),
    channel VARCHAR(20),
    country VARCHAR(50)
);
INSERT INTO dbo.transactions VALUES
    (1, 1, 120.50, 'ONLINE', 'UK'),
    (2, 1, 3400.00, 'BRANCH', 'UK'),
    (3, 2, 15000.00, 'WIRE', 'DE'),
    (4, 3, 99000.00, 'WIRE', 'US'),
    (5, 3, 250.00, 'ONLINE', 'US'),
    (6, 5, 7800.00, 'WIRE', 'FR');

-- SQL Server's catalog views name types as SQL Server does (varchar, int, decimal) and list only
-- user tables; SqlServerStandInDriver points INFORMATION_SCHEMA.TABLES and .COLUMNS at these.
CREATE SCHEMA IF NOT EXISTS sqlserver_catalog;
CREATE VIEW sqlserver_catalog.TABLES AS
    SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, 'BASE TABLE' AS TABLE_TYPE
    FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE VIEW sqlserver_catalog.COLUMNS AS
    SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, IS_NULLABLE,
        CASE DATA_TYPE
            WHEN 'CHARACTER VARYING' THEN 'varchar' WHEN 'CHARACTER' THEN 'char'
            WHEN 'INTEGER' THEN 'int' WHEN 'NUMERIC' THEN 'decimal' WHEN 'DOUBLE PRECISION' THEN 'float'
            WHEN 'TIMESTAMP' THEN 'datetime2' WHEN 'BOOLEAN' THEN 'bit'
            ELSE LOWER(DATA_TYPE) END AS DATA_TYPE,
        CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE
    FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'sqlserver_catalog');
