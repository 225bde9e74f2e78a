/*
 * Handles the command that stores a player's timezone. Non-players are refused, and an empty
 * argument list prints usage with sample zones. The first argument is saved only if it exactly
 * matches one of the runtime's available region zone IDs. Tab completion suggests a short fixed
 * list of common zones.
 */
package telverel.commands;

import telverel.MySQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetTimezone implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Usage: /settimezone <timezone>");
            sender.sendMessage(ChatColor.GRAY + "Examples:");
            sender.sendMessage(ChatColor.YELLOW + "/settimezone America/New_York " + ChatColor.GRAY + "(EST/EDT)");
            sender.sendMessage(ChatColor.YELLOW + "/settimezone America/Chicago " + ChatColor.GRAY + "(CST/CDT)");
            sender.sendMessage(ChatColor.YELLOW + "/settimezone America/Los_Angeles " + ChatColor.GRAY + "(PST/PDT)");
            sender.sendMessage(ChatColor.YELLOW + "/settimezone Europe/London " + ChatColor.GRAY + "(GMT/BST)");
            sender.sendMessage(ChatColor.YELLOW + "/settimezone UTC " + ChatColor.GRAY + "(UTC)");
            return true;
        }

        // Unlike the format command, the input is not lowercased, because zone IDs are
        // case-sensitive: "utc" is rejected where "UTC" passes.
        String timezoneInput = args[0];

        // Checking against this set rather than calling ZoneId.of means the stored value parses in
        // TimeInformation.formatTime on this runtime. It also rejects offset forms such as
        // "+02:00" that ZoneId.of would accept, because the set holds only region IDs.
        Set<String> validTimezones = ZoneId.getAvailableZoneIds();

        if (!validTimezones.contains(timezoneInput)) {
            sender.sendMessage(ChatColor.RED + "Invalid timezone: " + timezoneInput);
            sender.sendMessage(ChatColor.GRAY + "Use a valid timezone ID like 'America/New_York' or 'UTC'");
            return true;
        }

        // Saving comes before the success messages so that a database error stops them.
        if (!addSQL(timezoneInput, player.getUniqueId().toString())) {
            sender.sendMessage(ChatColor.RED + "Could not save your timezone.");
            return true;
        }

        sender.sendMessage(ChatColor.GREEN + "Timezone set to: " + ChatColor.YELLOW + timezoneInput);
        sender.sendMessage(ChatColor.GRAY + "Your transaction history will now show in this timezone.");
        return true;
    }

    public static boolean addSQL(String timezone, String uuid) {
        try (PreparedStatement stmt = MySQL.getConnection().prepareStatement(
                "UPDATE players SET timezone = ? WHERE uuid = ?")) {
            stmt.setString(1, timezone);
            stmt.setString(2, uuid);
            // The row count from executeUpdate is ignored, so a uuid with no players row still
            // returns true and the player is told the save worked.
            stmt.executeUpdate();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // These are suggestions only; onCommand accepts any available zone ID, not just these ten.
        List<String> timezones = Arrays.asList(
                "America/New_York", "America/Chicago", "America/Denver", "America/Los_Angeles",
                "Europe/London", "Europe/Paris", "Europe/Athens",
                "Asia/Tokyo", "Australia/Sydney",
                "UTC"
        );

        if (args.length == 1) {
            return timezones;
        }
        // Nothing is suggested past the first argument.
        return List.of();
    }
}
