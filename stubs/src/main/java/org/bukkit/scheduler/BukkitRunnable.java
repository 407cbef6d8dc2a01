// Stand-in for the server API's task, which runs asynchronously on a thread of its own.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        // Bukkit rejects rescheduling, and this never does.
        new Thread(this, plugin.getName() + " task").start();
        return new BukkitTask() {
        };
    }
}
