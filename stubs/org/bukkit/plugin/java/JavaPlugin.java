// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    public File dataFolder;
    private FileConfiguration config;

    public abstract void onEnable();
    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
    public Server getServer() { return Bukkit.server; }
    public File getDataFolder() { return dataFolder; }
    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, sets no defaults from the bundled config.yml.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        // Ignores replace; Bukkit overwrites an existing file when replace is true.
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try {
            Files.copy(getClass().getResourceAsStream("/" + path), file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
