/*
 * Tests the plug-in end to end through StandInServer against the database named in config.yml.
 * Each test runs the server with scripted input lines, captures what it prints, and then checks
 * the stored players row directly. Player names get a per-run suffix, so rows left over from
 * earlier runs never match.
 */
package telverel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.ZoneId;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import standin.StandInServer;
import telverel.commands.SetTimeFormat;
import telverel.commands.SetTimezone;

class TelverelTest {
    /**
     * The start time in base 36 is added to every player name, so each test run works with fresh
     * UUIDs and rows.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /** Lets the player join, types the lines and returns what was printed. */
    private static String run(String player, String... lines) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Lines are joined with "\n". readLine still returns the last line even though it has no
        // trailing newline.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(UTF_8)));
        System.setOut(new PrintStream(printed, true, UTF_8));
        // The finally block restores the real streams even when the server throws, so later tests
        // print normally.
        try {
            StandInServer.main(new String[] {player + RUN});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(UTF_8);
    }

    /** The player's "timezone time_format", or null. */
    private static String row(String player) throws Exception {
        try (PreparedStatement stmt = MySQL.getConnection().prepareStatement(
                "SELECT timezone, time_format FROM players WHERE uuid = ?")) {
            // The UUID is derived the same way StandInServer derives it from its argument, so this
            // finds the row the join created.
            stmt.setString(1, UUID.nameUUIDFromBytes((player + RUN).getBytes(UTF_8)).toString());
            try (ResultSet rs = stmt.executeQuery()) {
                // Returns null when the player never got a row.
                return rs.next() ? rs.getString(1) + " " + rs.getString(2) : null;
            }
        }
    }

    @Test
    void joiningPlayerGetsRowWithDefaults() throws Exception {
        run("join");
        assertEquals("America/New_York us", row("join"));
    }

    @Test
    void setTimezoneStoresZone() throws Exception {
        String out = run("zone", "/settimezone Europe/London");
        assertTrue(out.contains("Timezone set to: " + ChatColor.YELLOW + "Europe/London"));
        assertEquals("Europe/London us", row("zone"));
    }

    @Test
    void setTimeFormatStoresLowercasedKeyAndShowsStoredZone() throws Exception {
        String out = run("format", "/settimezone Asia/Tokyo", "/settimeformat ISO");
        assertEquals("Asia/Tokyo iso", row("format"));
        // (?s) lets . match across lines. Tokyo must appear as JST in the example line.
        assertTrue(out.matches("(?s).*Example: " + ChatColor.WHITE + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d JST\n.*"));
    }

    @Test
    void listTimeFormatsShowsEveryKeyInStoredZone() throws Exception {
        String out = run("list", "/settimezone Asia/Tokyo", "/listtimeformats");
        for (String key : TimeInformation.TimeFormats.keySet()) {
            // Only patterns ending in z print a zone name. For the other patterns the expected
            // suffix is empty, which any line ends with.
            String zone = TimeInformation.TimeFormats.get(key).endsWith("z") ? " JST" : "";
            assertTrue(out.lines().anyMatch(line -> line.startsWith(ChatColor.YELLOW + key + ChatColor.GRAY + " - ")
                    && line.endsWith(zone)));
        }
    }

    @Test
    void completions() throws Exception {
        // skip(1) drops the UUID line the server prints before any command runs.
        List<String> zones = run("tab", "tab /settimezone ").lines().skip(1).toList();
        assertTrue(zones.contains("Europe/London"));
        assertTrue(ZoneId.getAvailableZoneIds().containsAll(zones));
        // The second line completes a second argument ("iso" followed by an empty word). The check
        // needs it to return nothing, so only the first line's keys are counted.
        List<String> formats = run("tab", "tab /settimeformat ", "tab /settimeformat iso ").lines().skip(1).toList();
        assertEquals(TimeInformation.TimeFormats.keySet().stream().sorted().toList(), formats.stream().sorted().toList());
    }

    @Test
    void missingOrUnknownArgumentConsoleOrFailedWriteIsRefused() throws Exception {
        // The lowercase zone must be refused, so zone matching is case-sensitive.
        String out = run("refused", "/settimezone", "/settimeformat", "/settimezone europe/london", "/settimeformat bogus");
        assertTrue(out.contains("Usage: /settimezone <timezone>"));
        assertTrue(out.contains("Usage: /settimeformat <format>"));
        assertTrue(out.contains("Invalid timezone: europe/london"));
        assertTrue(out.contains("Invalid format: bogus"));
        Statement stmt = MySQL.getConnection().createStatement();
        // The trigger makes every UPDATE on players fail, while the join's INSERT still runs. Both
        // commands must then report no success, and the row must keep its defaults.
        stmt.execute("CREATE TRIGGER refuse BEFORE UPDATE ON players FOR EACH ROW SIGNAL SQLSTATE '45000'");
        try {
            out += run("refused", "/settimezone UTC", "/settimeformat iso");
        } finally {
            stmt.execute("DROP TRIGGER refuse");
        }
        assertFalse(out.contains("set to"));
        assertEquals("America/New_York us", row("refused"));
        int[] said = {0};
        // CommandSender has a single method, so a lambda can stand in for the console and count
        // its messages.
        CommandSender console = message -> { assertTrue(message.contains("Only players")); said[0]++; };
        new SetTimezone().onCommand(console, null, "", new String[] {"UTC"});
        new SetTimeFormat().onCommand(console, null, "", new String[] {"iso"});
        // Each command must send exactly one refusal.
        assertEquals(2, said[0]);
    }

    @Test
    void timeInformationFallsBack() throws Exception {
        // An unknown format key falls back to the us pattern; epoch 0 in UTC makes the text fixed.
        assertEquals("Jan 01, 1970 12:00:00 AM UTC", TimeInformation.formatTime(0, "UTC", "nope"));
        assertEquals(TimeInformation.formatTime(0, "UTC", "us"), TimeInformation.formatTime(0, "UTC", null));
        assertEquals("Invalid timezone/format", TimeInformation.formatTime(0, "Mars/Base", "us"));
        // The server run opens the database connection that the lookups below rely on.
        run("lookup");
        // An unknown UUID returns the same values as the column defaults.
        assertEquals("America/New_York", TimeInformation.getPlayerTimezone("no-such-uuid"));
        assertEquals("us", TimeInformation.getPlayerTimeFormat("no-such-uuid"));
    }
}
