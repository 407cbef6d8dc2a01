// Stand-in for the server API's base of a plug-in. The stand-in server hands each one its
// description, data folder and server before it enables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new ConcurrentHashMap<>();

    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private FileConfiguration config;

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Gives null before init has run for the class, while Bukkit throws instead.
        return clazz.cast(PLUGINS.get(clazz));
    }

    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.configFile = new File(dataFolder, "config.yml");
        PLUGINS.put(getClass(), this);
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        // A plain named logger, while Bukkit gives a logger that puts the plug-in's name before
        // each message.
        return Logger.getLogger(getName());
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    @Override
    public void reloadConfig() {
        // Bukkit also takes defaults from the jar's config.yml here, and this stub does not.
        try (InputStream in = Files.newInputStream(configFile.toPath())) {
            config = new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            config = new FileConfiguration(null);
        }
    }

    /**
     * Copies the jar's config.yml into the data folder when there is none there yet.
     */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
