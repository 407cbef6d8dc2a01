// Stand-in for the server API's command that belongs to a plug-in, which the command framework
// looks for before it registers a command.
package org.bukkit.command;

public interface PluginIdentifiableCommand {
}
