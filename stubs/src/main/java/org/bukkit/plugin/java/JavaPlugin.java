// Stand-in for the Bukkit API: the base of a plug-in's main class, and the loader that starts one
// from its plugin.yml the way a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * Reads plugin.yml through the loader, creates its main class with the data folder
     * plugins/&lt;name&gt;/ under root, registers the commands it declares and enables it.
     */
    public static JavaPlugin load(Server server, ClassLoader loader, File root) throws Exception {
        FileConfiguration description = new FileConfiguration();
        InputStream in = Objects.requireNonNull(loader.getResourceAsStream("plugin.yml"), "no plugin.yml");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            description.load(reader);
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.configFile = new File(root, "plugins/" + name + "/config.yml");
        plugin.logger = Logger.getLogger(name);
        ConfigurationSection commands = description.getConfigurationSection("commands");
        if (commands != null) {
            for (String command : commands.getKeys(false)) server.registerCommand(new PluginCommand(command));
        }
        plugin.onEnable();
        return plugin;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return server.getCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** A new configuration object, read from the data folder's config.yml. */
    public void reloadConfig() {
        config = new FileConfiguration();
        if (!configFile.exists()) return;
        try (Reader reader = new FileReader(configFile, StandardCharsets.UTF_8)) {
            config.load(reader);
        } catch (IOException | RuntimeException e) {
            logger.log(Level.SEVERE, "Cannot load " + configFile, e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    /** Copies the bundled config.yml into the data folder, unless one is there already. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(Objects.requireNonNull(in, "no bundled config.yml"), configFile.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save the default config", e);
        }
    }
}
