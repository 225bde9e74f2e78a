/*
 * Sets up the plug-in when the server enables it and keeps a players row for everyone who joins.
 * onEnable first connects to the database using the url, user and password from config.yml. It
 * then wires each command to its handler and registers this class as a listener. onPlayerJoin
 * needs the shared connection from MySQL, so it depends on onEnable having connected first.
 */
package telverel;

import telverel.commands.ListTimeFormats;
import telverel.commands.SetTimeFormat;
import telverel.commands.SetTimezone;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: connects the database, registers the commands and gives each joining
 * player a players row.
 */
public class Telverel extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        saveDefaultConfig();
        MySQL.connect(getConfig().getString("url"), getConfig().getString("user"), getConfig().getString("password"));

        SetTimezone setTimezone = new SetTimezone();
        // The same SetTimezone object serves as both executor and tab completer, and SetTimeFormat
        // does the same; /listtimeformats gets an executor only, so it offers no completions.
        getCommand("settimezone").setExecutor(setTimezone);
        getCommand("settimezone").setTabCompleter(setTimezone);
        SetTimeFormat setTimeFormat = new SetTimeFormat();
        getCommand("settimeformat").setExecutor(setTimeFormat);
        getCommand("settimeformat").setTabCompleter(setTimeFormat);
        getCommand("listtimeformats").setExecutor(new ListTimeFormats());

        // Without this registration onPlayerJoin is never called, and joining players get no row.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // INSERT IGNORE leaves an existing row alone when a player joins again, so their stored
        // choices survive. A new row takes the column defaults for timezone and format.
        try (PreparedStatement stmt = MySQL.getConnection().prepareStatement(
                "INSERT IGNORE INTO players (uuid) VALUES (?)")) {
            stmt.setString(1, event.getPlayer().getUniqueId().toString());
            stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
