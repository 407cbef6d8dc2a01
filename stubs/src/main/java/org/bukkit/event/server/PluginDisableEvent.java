// Stand-in for the server API's event of a plug-in being disabled, which the command framework's
// listener names.
package org.bukkit.event.server;

import org.bukkit.event.Event;

public class PluginDisableEvent extends Event {
}
