// Stand-in for the Bukkit server API: the base of a plug-in's main class, set up by the server from plugin.yml.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private FileConfiguration config;

    /**
     * Bukkit sets plug-ins up itself. Here, callers must call load before onEnable.
     */
    public void load(Server server, Map<String, Object> description) {
        this.server = server;
        config = new FileConfiguration(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand());
        }
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** No data folder here: load reads config.yml from the plug-in. */
    public void saveDefaultConfig() {
    }

    public FileConfiguration getConfig() {
        return config;
    }
}
