/*
 * Stand-in for a SQL Server that users register as a data source. SQL Server can't run here,
 * so this starts an H2 TCP server on this machine whose database runs in H2's SQL Server mode
 * and loads the sample data of stubs/sqlserver/uat_cdd.sql. Every query runs in H2.
 * Start: java stubs.sqlserver.SqlServerStandIn [port] [sql file]  (defaults 1433, stubs/sqlserver/uat_cdd.sql)
 */
package stubs.sqlserver;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

public class SqlServerStandIn {

    static final String DATABASE = "uat_cdd";
    static final String SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private final Server server;
    private final Connection keepOpen;

    public SqlServerStandIn(int port, String sqlFile) throws SQLException, IOException {
        keepOpen = DriverManager.getConnection("jdbc:h2:mem:" + DATABASE + SETTINGS + ";DB_CLOSE_DELAY=-1", "sa", "");
        try (FileReader reader = new FileReader(sqlFile)) {
            RunScript.execute(keepOpen, reader);
        }
        server = Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1433;
        new SqlServerStandIn(port, args.length > 1 ? args[1] : "stubs/sqlserver/uat_cdd.sql");
        System.out.println("SQL Server stand-in (H2) listening on localhost:" + port);
    }

    public void stop() throws SQLException {
        server.stop();
        keepOpen.close();
    }
}
