// Stand-in for a Minecraft server whose one player runs console lines from standard input:
// /<command> [args], move <x> <y> <z>, quit, op, perm <permission>, wait <seconds> (20 ticks each).
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final Player player = new Player();
    public final List<BooleanSupplier> tasks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final World world = () -> "world";
    private final Set<String> commands;
    private final JavaPlugin plugin;

    public Server(File root) throws Exception {
        Bukkit.server = this;
        player.location = new Location(world, 0, 64, 0, 0, 0);
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml")));
        commands = description.getConfigurationSection("commands").getKeys(false);
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(root, "plugins/" + description.getString("name"));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return (listener, plugin) -> listeners.add(listener); }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    public void run(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "move" -> player.location = new Location(world, Double.parseDouble(words[1]),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), 0, 0);
            case "quit" -> {
                // Every @EventHandler method of every registered listener gets the quit event,
                // whatever its parameter type, while Bukkit hands an event only to handlers
                // declared for that event type.
                for (Listener listener : listeners)
                    for (Method method : listener.getClass().getMethods())
                        if (method.isAnnotationPresent(EventHandler.class))
                            method.invoke(listener, new PlayerQuitEvent(player));
            }
            case "op" -> player.op = true;
            case "perm" -> player.permissions.add(words[1]);
            case "wait" -> {
                for (int tick = 20 * Integer.parseInt(words[1]); tick > 0; tick--)
                    tasks.removeIf(BooleanSupplier::getAsBoolean);
            }
            default -> {
                String name = line.startsWith("/") ? words[0].substring(1) : "";
                // The boolean from onCommand is dropped, so a false result shows nothing; Bukkit
                // would send the command's usage text from plugin.yml.
                if (commands.contains(name))
                    plugin.onCommand(player, () -> name, name, Arrays.copyOfRange(words, 1, words.length));
                else
                    System.out.println("Unknown command: " + line);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) server.run(in.nextLine());
    }
}
