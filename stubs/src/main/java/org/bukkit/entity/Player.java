// Stand-in for the server API's player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    UUID getUniqueId();

    Location getLocation();
}
