/*
 * Turns epoch-millisecond timestamps into display text using a player's timezone and named format,
 * both read from the players table by uuid. When no row matches or the query fails, the two
 * lookups return "us" and "America/New_York", values that formatTime accepts directly.
 */
package telverel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

public class TimeInformation {
    /**
     * Keys are the names players pick and the names SetTimeFormat validates against; values are
     * DateTimeFormatter patterns.
     */
    public static final Map<String, String> TimeFormats = Map.ofEntries(
            Map.entry("us", "MMM dd, yyyy hh:mm:ss a z"),
            Map.entry("us-short", "MM/dd/yy hh:mm a"),
            Map.entry("eu", "dd MMM yyyy HH:mm:ss z"),
            Map.entry("eu-short", "dd/MM/yy HH:mm"),
            Map.entry("iso", "yyyy-MM-dd HH:mm:ss z"),
            Map.entry("iso-short", "yyyy-MM-dd HH:mm"),
            Map.entry("compact", "MM/dd HH:mm"),
            Map.entry("full", "EEEE, MMMM dd, yyyy hh:mm:ss a z")
    );

    public static String formatTime(long timestamp, String timezone, String formatKey) {
        try {
            Instant instant = Instant.ofEpochMilli(timestamp);
            System.out.println("Instant: " + instant);

            // An unknown or null zone ID throws here, and the catch below turns that into the
            // fixed error string instead of letting it propagate.
            ZoneId zoneId = ZoneId.of(timezone);
            System.out.println("Timezone: " + timezone);
            System.out.println("ZoneID: " + zoneId);

            // Concatenating with "" turns a null key into "null", which is not a key, so the "us"
            // pattern is used rather than looking up a null key. Example: formatTime(0, "UTC",
            // "iso-short") gives "1970-01-01 00:00".
            String pattern = TimeFormats.getOrDefault("" + formatKey, TimeFormats.get("us"));
            System.out.println("Pattern: " + pattern);

            DateTimeFormatter formatter = DateTimeFormatter
                    .ofPattern(pattern, Locale.ENGLISH)
                    .withZone(zoneId);
            System.out.println("Final result: " + formatter.format(instant));

            return formatter.format(instant);
        } catch (Exception e) {
            return "Invalid timezone/format";
        }
    }

    public static String getPlayerTimeFormat(String uuid) {
        String sql = "SELECT time_format FROM players WHERE uuid = ?";

        try(PreparedStatement stmt = MySQL.getConnection().prepareStatement(sql)) {
            stmt.setString(1, uuid);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    // A row whose time_format is SQL NULL returns null here, which formatTime then
                    // maps to the "us" pattern.
                    return rs.getString("time_format");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return "us";
    }

    public static String getPlayerTimezone(String uuid) {
        String sql = "SELECT timezone FROM players WHERE uuid = ?";

        try(PreparedStatement stmt = MySQL.getConnection().prepareStatement(sql)) {
            stmt.setString(1, uuid);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return rs.getString("timezone");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "America/New_York";
    }
}
