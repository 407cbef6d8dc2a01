// Stand-in for the server API's holder of the running server.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        // This replaces any server already set, unlike Bukkit, which throws on a second set.
        Bukkit.server = server;
    }
}
