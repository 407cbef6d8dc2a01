// Stand-in for the server API's server, with Paper's TPS averages.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    double[] getTPS();
}
