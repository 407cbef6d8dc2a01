/*
 * Runs the plugin's startup and shutdown and sends a test message to the Discord webhook. On
 * enable it logs a banner and writes the default config. If no webhook URL is set it warns;
 * otherwise it sends the test message. It then registers the aacdl command and a violation
 * listener for each of AAC, Matrix and Spartan that is enabled at that moment. sendTestMessage is
 * static, so the reload command can call it as well.
 */
package com.github.dorlelin.advancedanticheatdiscordlogger;

import com.github.dorlelin.advancedanticheatdiscordlogger.commands.Commands;
import com.github.dorlelin.advancedanticheatdiscordlogger.eventlistners.AACPlayerCommandViolationEvent;
import com.github.dorlelin.advancedanticheatdiscordlogger.eventlistners.MatrixPlayerCommandViolationEvent;
import com.github.dorlelin.advancedanticheatdiscordlogger.eventlistners.SpartanPlayerCommandViolationEvent;
import me.mattstudios.mf.base.CommandManager;
import com.github.dorlelin.advancedanticheatdiscordlogger.objects.Config;
import com.github.dorlelin.advancedanticheatdiscordlogger.objects.WebhookBuilder;
import club.minnced.discord.webhook.send.WebhookEmbed;
import club.minnced.discord.webhook.send.WebhookEmbedBuilder;
import club.minnced.discord.webhook.send.WebhookMessageBuilder;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class AdvancedAntiCheatDiscordLogger extends JavaPlugin {
    /**
     * Builds one message with content, username and avatar, plus one embed with title,
     * description, color and footer, all taken from the test settings. It does nothing when
     * enableTestMessage is false. Each setting comes from its own new Config instance.
     */
    public static void sendTestMessage() {
        if (new Config().enableTestMessage) {
            WebhookMessageBuilder messageBuilder = new WebhookMessageBuilder();
            WebhookEmbedBuilder embedBuilder = new WebhookEmbedBuilder();

            String testMessage = new Config().getTestMessage;
            String testUsername = new Config().getTestUsername;
            String testAvatarUrl = new Config().getTestAvatarURL;
            String description = new Config().getTestEmbedDescription;
            String embedTitle = new Config().getTestEmbedTitle;
            // The second argument is the title's link URL, left empty so the title is plain text.
            WebhookEmbed.EmbedTitle title = new WebhookEmbed.EmbedTitle(embedTitle, "");
            int testEmbedColor = new Config().getTestEmbedColor;
            String testFooterMessage = new Config().getTestEmbedFooterMessage;
            String testFooterIconUrl = new Config().getTestEmbedFooterIconUrl;
            WebhookEmbed.EmbedFooter testEmbedFooter = new WebhookEmbed.EmbedFooter(testFooterMessage, testFooterIconUrl);
            messageBuilder.setUsername(testUsername);
            messageBuilder.setAvatarUrl(testAvatarUrl);
            messageBuilder.setContent(testMessage);

            embedBuilder.setDescription(description);
            embedBuilder.setTitle(title);
            embedBuilder.setColor(testEmbedColor);
            embedBuilder.setFooter(testEmbedFooter);

            messageBuilder.addEmbeds(embedBuilder.build());

            // A fresh client is obtained from WebhookBuilder for this one send.
            new WebhookBuilder().webhookClient().send(messageBuilder.build());
        }
    }
    @Override
    public void onEnable() {
        getLogger().info(ChatColor.GREEN + "-------------------------------------");
        getLogger().info(ChatColor.GREEN + String.format("Successfully enabled %sAdvancedAntiCheatDiscordLogger", ChatColor.LIGHT_PURPLE));
        // get(0) shows only the first author listed in the plugin description, so that list must
        // not be empty.
        getLogger().info(ChatColor.GREEN + String.format("Created By %s%s", ChatColor.BLUE, getDescription().getAuthors().get(0)));
        getLogger().info(ChatColor.GREEN + String.format("Version: %s%s", ChatColor.RED, getDescription().getVersion()));
        getLogger().info(ChatColor.GREEN + "-------------------------------------");

        // Bukkit writes the bundled config.yml only when none exists yet. This happens before any
        // setting is read below.
        saveDefaultConfig();

        String webhookUrl = new Config().getWebhookURL;
        // A null or empty URL only logs a warning, and the plugin keeps enabling. The next check
        // is its exact complement, so the test message is sent only when a URL is present.
        if (webhookUrl == null || webhookUrl.equals("")) {
            getLogger().warning("The Plugin will not work without a valid Webhook URL");
        }
        if (webhookUrl != null && !webhookUrl.equals("")) {
            sendTestMessage();
        }

        // The mattstudios CommandManager picks up the @Command("aacdl") annotation on Commands and
        // its subcommand methods.
        CommandManager commandManager = new CommandManager(getPlugin(AdvancedAntiCheatDiscordLogger.class));
        commandManager.register(new Commands());

        // Each listener is registered only if that anti-cheat is already enabled. Each listener
        // class handles its anti-cheat's own event type, so an anti-cheat that is absent or
        // enabled later gets no hook.
        if (getServer().getPluginManager().isPluginEnabled("AAC")) {
            getLogger().info(ChatColor.GREEN + "Hooking with AAC Anti-Cheat");
            getServer().getPluginManager().registerEvents(new AACPlayerCommandViolationEvent(), this);
        }
        if (getServer().getPluginManager().isPluginEnabled("Matrix")) {
            getLogger().info(ChatColor.GREEN + "Hooking with Matrix Anti-Cheat");
            getServer().getPluginManager().registerEvents(new MatrixPlayerCommandViolationEvent(), this);
        }
        if (getServer().getPluginManager().isPluginEnabled("Spartan")) {
            getLogger().info(ChatColor.GREEN + "Hooking with Spartan Anti-Cheat");
            getServer().getPluginManager().registerEvents(new SpartanPlayerCommandViolationEvent(), this);
        }
    }

    @Override
    public void onDisable() {
        // Shutdown only logs; nothing is unregistered or closed here.
        getLogger().info(ChatColor.RED + "Successfully disabled AdvancedAntiCheatDiscordLogger");
    }
}
