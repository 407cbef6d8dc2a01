/*
 * Handles the /aacdl command. With no arguments it prints a banner with the prefix, the first
 * author and the version. The "reload" subcommand re-reads the plugin config and, when a webhook
 * URL is set, sends the test message again. Both fields are fixed when the command object is built
 * at startup.
 */
package com.github.dorlelin.advancedanticheatdiscordlogger.commands;

import com.github.dorlelin.advancedanticheatdiscordlogger.AdvancedAntiCheatDiscordLogger;
import me.mattstudios.mf.annotations.Command;
import me.mattstudios.mf.annotations.Default;
import me.mattstudios.mf.annotations.SubCommand;
import me.mattstudios.mf.base.CommandBase;
import com.github.dorlelin.advancedanticheatdiscordlogger.objects.Config;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

@Command("aacdl")
public class Commands extends CommandBase {
    // Prefix
    private final String prefix = new Config().getPrefix();

    // Plugin
    private final Plugin plugin = AdvancedAntiCheatDiscordLogger.getPlugin(AdvancedAntiCheatDiscordLogger.class);

    // The Root Command
    @Default
    public void rootCommand(final CommandSender commandSender) {
        // Spaces are removed from the prefix so it fits inside the dashed banner line.
        commandSender.sendMessage(ChatColor.GREEN + "--------------" + prefix.replace(" ", "") + ChatColor.GREEN + "---------------");
        commandSender.sendMessage(ChatColor.GREEN + String.format("%sAdvancedAntiCheatDiscordLogger", ChatColor.LIGHT_PURPLE));
        commandSender.sendMessage(ChatColor.GREEN + String.format("Created By %s%s", ChatColor.BLUE, plugin.getDescription().getAuthors().get(0)));
        commandSender.sendMessage(ChatColor.GREEN + String.format("Version: %s%s", ChatColor.RED, plugin.getDescription().getVersion()));
        commandSender.sendMessage(ChatColor.GREEN + "---------------------------------");
    }

    @SubCommand("reload")
    public void reloadCommand(final CommandSender commandSender) {
        // Bukkit re-reads config.yml from disk here, before the webhook URL check and the test
        // message below.
        plugin.reloadConfig();

        String webhookUrl = new Config().getWebhookURL;
        if (webhookUrl != null && !webhookUrl.equals("")) {
            AdvancedAntiCheatDiscordLogger.sendTestMessage();
        }

        // This notice is sent after every reload, whether or not a test message went out.
        commandSender.sendMessage(prefix + ChatColor.RED + "Reload Command is still in development, If something doesn't work please restart the server.");
    }
}
