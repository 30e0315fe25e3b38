/*
 * Stand-in JDBC driver for SQL Server data sources. It takes the URL that the service builds,
 * jdbc:sqlserver-standin://host:port, and opens the SQL Server stand-in's H2 database on that
 * host and port (see SqlServerStandIn). It is named by the DataBaseDetails row in
 * stubs/sqlserver/register.sql. SQL sent through it reads INFORMATION_SCHEMA.TABLES and .COLUMNS
 * from the sqlserver_catalog views of stubs/sqlserver/uat_cdd.sql, which answer as SQL Server does;
 * its '#' temporary tables become H2 session tables, and SELECT ... INTO ... FROM becomes
 * CREATE TABLE ... AS SELECT ... FROM.
 */
package stubs.sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlServerStandInDriver implements Driver {

    static final String PREFIX = "jdbc:sqlserver-standin://";

    static {
        try {
            DriverManager.registerDriver(new SqlServerStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String hostAndPort = url.substring(PREFIX.length()).split("[;/]")[0];
        String h2Url = "jdbc:h2:tcp://" + hostAndPort + "/mem:" + SqlServerStandIn.DATABASE + SqlServerStandIn.SETTINGS;
        return wrap(Connection.class, new org.h2.Driver().connect(h2Url, info));
    }

    /** Rewrites the SQL text of every call on the connection and on the statements it creates. */
    private static <T> T wrap(Class<T> type, Object target) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = rewrite((String) args[0]);
            }
            try {
                Object result = method.invoke(target, args);
                return result instanceof Statement && method.getReturnType() == Statement.class
                        ? wrap(Statement.class, result) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return type.cast(Proxy.newProxyInstance(SqlServerStandInDriver.class.getClassLoader(), new Class<?>[]{type}, handler));
    }

    static String rewrite(String sql) {
        return sql.replaceAll("(?i)INFORMATION_SCHEMA\\.(TABLES|COLUMNS)\\b", "sqlserver_catalog.$1")
                .replaceAll("(?:\\w+\\.){0,2}#(\\w+)", "\"#$1\"")
                .replaceAll("(?is)^\\s*(SELECT\\s.*?)\\s+INTO\\s+(\\S+)\\s+(FROM\\s.*)", "CREATE TABLE $2 AS $1 $3")
                .replaceAll("(?i)^\\s*CREATE\\s+TABLE\\s+\"#", "CREATE LOCAL TEMPORARY TABLE \"#")
                .replaceAll("(?i)\\bSELECT\\s+DISTINCT\\s+TOP\\s+(\\d+)", "SELECT TOP $1 DISTINCT");
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
