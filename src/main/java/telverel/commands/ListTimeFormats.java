/*
 * Lists every format key in alphabetical order, each followed by the current time rendered in that
 * format. The time uses the sender's stored timezone, and only players can run the command.
 */
package telverel.commands;

import telverel.TimeInformation;

import java.util.TreeSet;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /listtimeformats: lists the keys of TimeInformation.TimeFormats, sorted, each with the current
 * time in it and in the player's stored timezone.
 */
public class ListTimeFormats implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        // A console sender has no UUID to look up, so it is refused with a message and the command
        // still counts as handled.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        // The timezone is read once and reused for every line.
        String timezone = TimeInformation.getPlayerTimezone(player.getUniqueId().toString());
        // Taking one timestamp means every line shows the same instant.
        long now = System.currentTimeMillis();

        sender.sendMessage(ChatColor.GREEN + "Available time formats:");
        // The TreeSet gives a stable alphabetical order, whatever order the map's keys come in.
        for (String formatKey : new TreeSet<>(TimeInformation.TimeFormats.keySet())) {
            sender.sendMessage(ChatColor.YELLOW + formatKey + ChatColor.GRAY + " - " + ChatColor.WHITE + TimeInformation.formatTime(now, timezone, formatKey));
        }
        return true;
    }
}
