/*
 * Handles the command that stores a player's chosen time format. It refuses non-players,
 * lowercases the first argument and accepts it only if it is a TimeInformation.TimeFormats key. It
 * then saves the key and replies with the current time rendered in that format and the player's
 * stored timezone. Tab completion offers the format names.
 */
package telverel.commands;

import telverel.MySQL;
import telverel.TimeInformation;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetTimeFormat implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Usage: /settimeformat <format>");
            sender.sendMessage(ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/listtimeformats" + ChatColor.GRAY + " to see available formats");
            return true;
        }

        // Lowercasing makes input case-insensitive, so "ISO-Short" becomes "iso-short"; arguments
        // after the first are ignored.
        String formatKey = args[0].toLowerCase();
        if (!TimeInformation.TimeFormats.containsKey(formatKey)) {
            sender.sendMessage(ChatColor.RED + "Invalid format: " + formatKey);
            sender.sendMessage(ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/listtimeformats" + ChatColor.GRAY + " to see available formats");
            return true;
        }

        // Saving comes before the example so that a failed write is reported instead of a success
        // message.
        if (!addSQL(formatKey, player.getUniqueId().toString())) {
            sender.sendMessage(ChatColor.RED + "Could not save your time format.");
            return true;
        }

        // Falls back to "America/New_York" when the player has no players row or the query fails.
        String timezone = TimeInformation.getPlayerTimezone(player.getUniqueId().toString());
        long now = System.currentTimeMillis();

        sender.sendMessage(ChatColor.GREEN + "Time format set to: " + ChatColor.YELLOW + formatKey);
        sender.sendMessage(ChatColor.GRAY + "Example: " + ChatColor.WHITE + TimeInformation.formatTime(now, timezone, formatKey));
        return true;
    }

    /**
     * UPDATE changes nothing when no players row exists for the uuid.
     */
    public static boolean addSQL(String formatKey, String uuid) {
        try (PreparedStatement stmt = MySQL.getConnection().prepareStatement(
                "UPDATE players SET time_format = ? WHERE uuid = ?")) {
            stmt.setString(1, formatKey);
            stmt.setString(2, uuid);
            // The affected-row count is discarded, so true means only that no SQLException
            // occurred.
            stmt.executeUpdate();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Hard-coded copy of the TimeFormats keys in a different order. A key added to the map is
        // accepted by onCommand but is not suggested unless it is added here too.
        List<String> formats = Arrays.asList("compact", "full", "eu", "eu-short", "us", "us-short", "iso", "iso-short");

        if (args.length == 1) {
            return formats;
        }
        // No suggestions are given beyond the first argument.
        return List.of();
    }
}
