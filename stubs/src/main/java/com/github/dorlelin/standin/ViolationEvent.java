// Stand-in for what the anti-cheats' command violation events share: the player, the command and
// whether the event is cancelled.
package com.github.dorlelin.standin;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * This declares no handler list, unlike Bukkit events, which must.
 */
public abstract class ViolationEvent extends Event implements Cancellable {
    private final Player player;
    private final String command;
    private boolean cancelled;

    protected ViolationEvent(Player player, String command) {
        this.player = player;
        this.command = command;
    }

    public Player getPlayer() {
        return player;
    }

    public String getCommand() {
        return command;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
