// Stand-in for the Minecraft server, not the real one: it loads the plug-in that plugin.yml names, lets one
// player join, then runs each line of standard input as that player: "/label args" or "tab /label args".
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored here. Bukkit ties each listener to its plugin.
        listeners.add(listener);
    }

    private void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.load(server, description);
        plugin.onEnable();

        UUID uuid = UUID.nameUUIDFromBytes(args[0].getBytes(StandardCharsets.UTF_8));
        System.out.println("UUID of player " + args[0] + " is " + uuid);
        Player player = new Player() {
            public UUID getUniqueId() {
                return uuid;
            }

            public void sendMessage(String message) {
                System.out.println(message);
            }
        };
        server.callEvent(new PlayerJoinEvent(player));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            boolean tab = line.startsWith("tab ");
            // The words after the label are the args; "tab" keeps a last empty word, the one being completed.
            String[] words = line.substring(line.indexOf('/') + 1).split(" ", tab ? -1 : 0);
            String[] commandArgs = Arrays.copyOfRange(words, 1, words.length);
            PluginCommand command = plugin.getCommand(words[0]);
            if (command == null) {
                System.out.println("Unknown command: /" + words[0]);
            } else if (!tab) {
                // The boolean from onCommand is dropped here. When it is false, Bukkit shows the
                // command's usage message instead.
                command.getExecutor().onCommand(player, command, words[0], commandArgs);
            } else if (command.getTabCompleter() != null) {
                command.getTabCompleter().onTabComplete(player, command, words[0], commandArgs).forEach(System.out::println);
            }
        }
    }
}
