/*
 * Reads the plugin's settings from its Bukkit configuration into public fields, each filled once
 * from its key while a Config is built. A later reload of the configuration file is not seen by an
 * existing instance. Only the chat prefix is read again on each call.
 */
package com.github.dorlelin.advancedanticheatdiscordlogger.objects;

import com.github.dorlelin.advancedanticheatdiscordlogger.AdvancedAntiCheatDiscordLogger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public class Config {
    /**
     * Field initializers run in textual order, so this lookup must stay above the fields that read
     * through it, or they would meet a null plugin.
     */
    private final Plugin plugin = AdvancedAntiCheatDiscordLogger.getPlugin(AdvancedAntiCheatDiscordLogger.class);

    //Strings
    public String getWebhookURL = plugin.getConfig().getString("webhook-url");
    public String getTestUsername = plugin.getConfig().getString("test-embed-username");
    public String getTestAvatarURL = plugin.getConfig().getString("test-embed-avatar-url");
    public String getTestMessage = plugin.getConfig().getString("test-message");
    public String getTestEmbedDescription = plugin.getConfig().getString("test-embed-description");
    public String getTestEmbedTitle = plugin.getConfig().getString("test-embed-title");
    public String getEmbedTitle = plugin.getConfig().getString("embed-title");
    public String getDescription = plugin.getConfig().getString("embed-description");
    public String getEmbedMessage = plugin.getConfig().getString("embed-message");
    public String getEmbedAvatarUrl = plugin.getConfig().getString("embed-avatar-url");
    public String getEmbedUsername = plugin.getConfig().getString("embed-username");

    //Booleans
    public boolean enableTestMessage = plugin.getConfig().getBoolean("enable-test-message");

    //Integers
    public int getTestEmbedColor = plugin.getConfig().getInt("test-embed-color");
    /**
     * A missing key gives 0.
     */
    public int getEmbedColor = plugin.getConfig().getInt("embed-color");

    //Footer (RichEmbed)
    public String getEmbedFooterMessage = plugin.getConfig().getString("embed-footer-message");
    public String getTestEmbedFooterMessage = plugin.getConfig().getString("test-embed-footer-message");
    public String getEmbedFooterIconUrl = plugin.getConfig().getString("embed-footer-icon-url");
    public String getTestEmbedFooterIconUrl = plugin.getConfig().getString("test-embed-footer-icon-url");

    //Custom Methods
    public String getPrefix() {
        String prefix = plugin.getConfig().getString("prefix");
        // A missing prefix falls back to a built-in one.
        if (prefix == null) {
            return ChatColor.translateAlternateColorCodes('&',"&8[&aAACDL&8] &r");
        }
        // Turns '&' codes into Bukkit colour codes, so "&aHi" shows "Hi" in green.
        return ChatColor.translateAlternateColorCodes('&', prefix);
    }
}
