// Stand-in for the server API's command.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The stand-in server runs commands by name alone, so aliases are not kept.
     */
    public Command setAliases(List<String> aliases) {
        return this;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
