// Stand-in for the server API's map of commands.
package org.bukkit.command;

public interface CommandMap {
    boolean register(String label, String fallbackPrefix, Command command);

    Command getCommand(String name);
}
