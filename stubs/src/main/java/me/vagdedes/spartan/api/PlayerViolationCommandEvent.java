// Stand-in for Spartan's event of a violation that runs a command.
package me.vagdedes.spartan.api;

import com.github.dorlelin.standin.ViolationEvent;

import me.vagdedes.spartan.system.Enums.HackType;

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
