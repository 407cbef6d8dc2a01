// Stand-in for Matrix's event of a violation that runs a command.
package me.rerere.matrix.api.events;

import com.github.dorlelin.standin.ViolationEvent;

import me.rerere.matrix.api.HackType;

import org.bukkit.entity.Player;

public class PlayerViolationCommandEvent extends ViolationEvent {
    private final HackType hackType;

    public PlayerViolationCommandEvent(Player player, HackType hackType, String command) {
        super(player, command);
        this.hackType = hackType;
    }

    public HackType getHackType() {
        return hackType;
    }
}
