/*
 * Bukkit plugin that stores named warp points in warps.yml and teleports players to them after a
 * countdown that cancels if they move. onCommand routes the setwarp, delwarp, warp, warps and
 * warpreload commands. setWarp and getWarp turn a Location into six fields under the warp name and
 * back again. A warp request starts a repeating task that is tied to an entry in warpCountdowns,
 * and a quit removes that entry. Player messages come from templates under "messages." in
 * config.yml.
 */
package dev.tormero.sepd_donutwarp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Sepd_DonutWarp extends JavaPlugin implements Listener {

    private File warpsFile;
    private FileConfiguration warpsConfig;

    /**
     * Maps each player's UUID to the Location captured when their countdown began. The task checks
     * this exact object, so a newer /warp or a quit ends the older task.
     */
    private final Map<UUID, Location> warpCountdowns = new HashMap<>();

    @Override
    public void onEnable() {
        // This runs before any getConfig read, so config.yml exists on disk with its defaults.
        saveDefaultConfig();
        createWarpsConfig();
        getServer().getPluginManager().registerEvents(this, this);
    }

    /**
     * Copies the bundled warps.yml only when none exists, because false means an existing file is
     * never overwritten. It then reads the disk copy, so a reload picks up manual edits to the
     * file.
     */
    private void createWarpsConfig() {
        warpsFile = new File(getDataFolder(), "warps.yml");
        if (!warpsFile.exists()) {
            saveResource("warps.yml", false);
        }
        warpsConfig = YamlConfiguration.loadConfiguration(warpsFile);
    }

    /**
     * An IOException is only printed. The in-memory config keeps the change, so warps still work
     * until restart even if the write failed.
     */
    private void saveWarps() {
        try {
            warpsConfig.save(warpsFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void reloadPlugin(Player player) {
        reloadConfig();
        createWarpsConfig();
        player.sendMessage(ChatColor.GREEN + "Warp plugin configuration reloaded.");
    }

    /**
     * The warp name is used as the config path, so with the default '.' separator a name like
     * "a.b" becomes a nested section. Every set is written to disk at once.
     */
    private void setWarp(String name, Location loc) {
        warpsConfig.set(name + ".world", loc.getWorld().getName());
        warpsConfig.set(name + ".x", loc.getX());
        warpsConfig.set(name + ".y", loc.getY());
        warpsConfig.set(name + ".z", loc.getZ());
        warpsConfig.set(name + ".yaw", loc.getYaw());
        warpsConfig.set(name + ".pitch", loc.getPitch());
        saveWarps();
    }

    /**
     * Returns null if the name is missing or its world is not loaded. A missing numeric field
     * reads as 0.0, and yaw and pitch are narrowed back to float.
     */
    private Location getWarp(String name) {
        if (!warpsConfig.contains(name)) return null;

        World world = Bukkit.getWorld(warpsConfig.getString(name + ".world"));
        if (world == null) return null;
        double x = warpsConfig.getDouble(name + ".x");
        double y = warpsConfig.getDouble(name + ".y");
        double z = warpsConfig.getDouble(name + ".z");
        float yaw = (float) warpsConfig.getDouble(name + ".yaw");
        float pitch = (float) warpsConfig.getDouble(name + ".pitch");
        return new Location(world, x, y, z, yaw, pitch);
    }

    /**
     * A missing template sends nothing. Placeholders are written as %key%. Colour codes are
     * translated after substitution, so '&' codes inside a warp name are coloured too. If both
     * output flags are true the message goes out twice, and if both are false it is not sent at
     * all.
     */
    private void sendMsg(Player player, String path, Map<String, String> placeholders) {
        String msg = getConfig().getString("messages." + path);
        if (msg == null) return;

        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            msg = msg.replace("%" + entry.getKey() + "%", entry.getValue());
        }

        msg = ChatColor.translateAlternateColorCodes('&', msg);

        if (getConfig().getBoolean("messages-action-bar")) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
        }

        if (getConfig().getBoolean("messages-chat")) {
            player.sendMessage(msg);
        }
    }

    /**
     * Runs every 20 ticks starting at once. With countdown 5, the runs show 5, 4, 3, 2, 1 and the
     * sixth run, at tick 100, teleports.
     */
    private void startWarpCountdown(Player player, Location loc, String warpName) {
        UUID uuid = player.getUniqueId();
        warpCountdowns.put(uuid, player.getLocation());

        int countdown = getConfig().getInt("teleport_countdown", 5);

        new BukkitRunnable() {
            int seconds = countdown;
            // This is the same object that was put in the map above, so the identity check below
            // works.
            Location start = warpCountdowns.get(uuid);

            @Override
            public void run() {
                // A reference comparison. A later /warp stores a new Location, and a quit leaves
                // null, so either one stops this task without a message.
                if (warpCountdowns.get(uuid) != start) {
                    cancel();
                    return;
                }

                // Cancel once the player has moved more than one block from the start position
                if (start.distanceSquared(player.getLocation()) > 1.0) {
                    sendMsg(player, "teleport_cancelled_movement", Map.of());
                    warpCountdowns.remove(uuid);
                    cancel();
                    return;
                }

                // Zero is reached only after every number has been shown. The entry is removed
                // before the teleport, so the next run cannot fire.
                if (seconds == 0) {
                    warpCountdowns.remove(uuid);
                    player.teleport(loc);
                    sendMsg(player, "teleported_to_warp", Map.of("warp", warpName));
                    cancel();
                } else {
                    sendMsg(player, "teleport_countdown", Map.of("seconds", String.valueOf(seconds)));
                    seconds--;
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    /**
     * Removing the entry makes any running countdown fail its identity check on the next tick.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        warpCountdowns.remove(event.getPlayer().getUniqueId());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get true, so no usage text is shown.
        if (!(sender instanceof Player player)) {
            return true;
        }

        switch (command.getName().toLowerCase()) {
            case "setwarp" -> {
                if (args.length != 1) {
                    sendMsg(player, "setwarp_usage", Map.of());
                    return true;
                }
                String name = args[0];
                // Existing warps are never overwritten, so a warp must be deleted before it can be
                // set again.
                if (warpsConfig.contains(name)) {
                    sendMsg(player, "warp_already_exists", Map.of("warp", name));
                    return true;
                }
                setWarp(name, player.getLocation());
                sendMsg(player, "warp_set", Map.of("warp", name));
                return true;
            }
            case "delwarp" -> {
                if (args.length != 1) {
                    sendMsg(player, "delwarp_usage", Map.of());
                    return true;
                }
                String name = args[0];
                if (!warpsConfig.contains(name)) {
                    sendMsg(player, "warp_not_found", Map.of("warp", name));
                    return true;
                }
                // Setting null removes the whole section, all six fields at once.
                warpsConfig.set(name, null);
                saveWarps();
                sendMsg(player, "warp_deleted", Map.of("warp", name));
                return true;
            }
            case "warp" -> {
                if (args.length != 1) {
                    sendMsg(player, "warp_usage", Map.of());
                    return true;
                }
                String name = args[0];
                // Operators bypass the per-warp node warp.use.<name>. The check comes before the
                // lookup, so a player without access gets no_permission even for a name that does
                // not exist.
                if (!player.isOp() && !player.hasPermission("warp.use." + name)) {
                    sendMsg(player, "no_permission", Map.of());
                    return true;
                }
                Location warpLoc = getWarp(name);
                if (warpLoc == null) {
                    sendMsg(player, "warp_not_found", Map.of("warp", name));
                    return true;
                }
                startWarpCountdown(player, warpLoc, name);
                return true;
            }
            case "warps" -> {
                // This uses fixed text, not sendMsg, so it ignores the message templates and the
                // output flags.
                player.sendMessage(ChatColor.GOLD + "Available warps:");
                // Only top-level keys, meaning warp names, are listed, including warps whose world
                // is not loaded.
                for (String warp : warpsConfig.getKeys(false)) {
                    if (player.isOp() || player.hasPermission("warp.use." + warp)) {
                        player.sendMessage(ChatColor.YELLOW + "- " + warp);
                    }
                }
                return true;
            }
            case "warpreload" -> {
                if (!player.isOp() && !player.hasPermission("warp.reload")) {
                    sendMsg(player, "no_permission", Map.of());
                    return true;
                }
                reloadPlugin(player);
                return true;
            }
        }

        // Returning false makes Bukkit show the usage from plugin.yml for a registered command not
        // handled above.
        return false;
    }
}
