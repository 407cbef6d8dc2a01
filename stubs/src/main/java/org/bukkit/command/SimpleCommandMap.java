// Stand-in for the server API's map of commands, which the command framework reads by reflection.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public boolean register(String label, String fallbackPrefix, Command command) {
        // Unchecked
        knownCommands.put(fallbackPrefix.toLowerCase() + ":" + label.toLowerCase(), command);
        return knownCommands.putIfAbsent(label.toLowerCase(), command) == null;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    /**
     * Runs the command that the line's first word names, and returns false when there is none.
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        // Splits on runs of spaces after trimming, while Bukkit splits on each single space and
        // keeps empty arguments.
        String[] words = commandLine.trim().split(" +");
        Command command = getCommand(words[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
