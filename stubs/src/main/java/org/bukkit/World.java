// Stand-in for the server API's World, which the command framework only names.
package org.bukkit;

public interface World {
}
