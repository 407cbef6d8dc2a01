// Stand-in for the server API's plug-in.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares only these six methods, unlike Bukkit's Plugin, which has many more.
 */
public interface Plugin {
    String getName();

    Server getServer();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    FileConfiguration getConfig();

    void reloadConfig();
}
