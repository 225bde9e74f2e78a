package telverel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the plug-in's one database connection and creates the players table. The column defaults are
 * the values that TimeInformation's lookups fall back to.
 */
public class MySQL {
    private static Connection connection;

    public static void connect(String url, String user, String password) {
        try {
            connection = DriverManager.getConnection(url, user, password);
            try (Statement stmt = connection.createStatement()) {
                stmt.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid VARCHAR(36) PRIMARY KEY, "
                        + "timezone VARCHAR(64) DEFAULT 'America/New_York', time_format VARCHAR(16) DEFAULT 'us')");
            }
        } catch (SQLException e) {
            // A failed connect leaves connection unchanged, so null if none was made before; a
            // failed CREATE TABLE still keeps the new connection.
            e.printStackTrace();
        }
    }

    public static Connection getConnection() {
        return connection;
    }
}
