// Stand-in for the server API's console, as a sender of commands.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
