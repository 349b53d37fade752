// Stand-in for Bukkit's Player, keeping each line sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final UUID uuid = UUID.randomUUID();
    public Location location;
    public boolean op;
    public final List<String> permissions = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public void teleport(Location to) { location = to; }
    public boolean isOp() { return op; }
    /**
     * Ignores op, unlike Bukkit, where an op holds any permission not registered with another
     * default.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public Player spigot() { return this; }

    public void sendMessage(String message) {
        System.out.println(message);
        messages.add(message);
    }

    public void sendMessage(ChatMessageType type, BaseComponent component) {
        sendMessage("[" + type + "] " + component.toPlainText());
    }
}
