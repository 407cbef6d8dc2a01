/*
 * On each Spartan command violation that reaches it, the handler reads the webhook URL and prefix
 * from Config. When the URL is set, it schedules one asynchronous task that collects the player's
 * name, UUID, block position and ping, the server's TPS, the hack type and the command, and fills
 * them into the configured message and embed templates. The task then posts the message through a
 * client from WebhookBuilder. With no URL, nothing is scheduled and a warning is printed for every
 * violation.
 */
package com.github.dorlelin.advancedanticheatdiscordlogger.eventlistners;

import com.github.dorlelin.advancedanticheatdiscordlogger.AdvancedAntiCheatDiscordLogger;
import com.github.dorlelin.advancedanticheatdiscordlogger.objects.Config;
import com.github.dorlelin.advancedanticheatdiscordlogger.objects.WebhookBuilder;
import club.minnced.discord.webhook.send.WebhookEmbed;
import club.minnced.discord.webhook.send.WebhookEmbedBuilder;
import club.minnced.discord.webhook.send.WebhookMessageBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.UUID;
import java.util.function.UnaryOperator;

import me.vagdedes.spartan.api.PlayerViolationCommandEvent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Sends each Spartan command violation that was not cancelled to the webhook as one message with
 * one embed, as the AAC and Matrix listeners do.
 */
public class SpartanPlayerCommandViolationEvent implements Listener {
    // Handler
    @EventHandler(ignoreCancelled = true)
    public void onPlayerViolationCommand(PlayerViolationCommandEvent event) {
        // Objects
        Plugin plugin = AdvancedAntiCheatDiscordLogger.getPlugin(AdvancedAntiCheatDiscordLogger.class);
        // The URL is only tested here; WebhookBuilder makes its own Config to get the URL it
        // actually sends to.
        String webhookUrl = new Config().getWebhookURL;
        String prefix = new Config().getPrefix();
        // A null or empty URL skips the task, so no webhook client is built for that violation.
        if (webhookUrl != null && !webhookUrl.equals("")) {
            // The lookups and the HTTP post run off the server thread, and the task reads the
            // event and player only after the handler has returned.
            new BukkitRunnable() {
                public void run() {
                    Player player = event.getPlayer();
                    String username = player.getName();
                    // This is the enum constant's name, so a Spartan FLY violation gives "FLY";
                    // the placeholder upper-cases it again, which changes nothing here.
                    String hackType = event.getHackType().name();

                    WebhookEmbedBuilder embedBuilder = new WebhookEmbedBuilder();
                    WebhookMessageBuilder messageBuilder = new WebhookMessageBuilder();

                    String command = event.getCommand();
                    UUID uuid = player.getUniqueId();
                    // Block coordinates are floored, and the TPS is the first average.
                    int locationX = player.getLocation().getBlockX();
                    // Coordinates are floored, not truncated: a player at 12.7, -0.5, 3 is at
                    // block 12, -1, 3.
                    int locationY = player.getLocation().getBlockY();
                    int locationZ = player.getLocation().getBlockZ();
                    // With averages 19.5, 18.0 and 17.0, this gives "19.5".
                    String firstTPS = String.valueOf(plugin.getServer().getTPS()[0]);

                    // Ping stays 0 if the handle has no public ping field.
                    int ping = 0;
                    try {
                        // getMethod finds only a public getHandle, and it looks the method up on
                        // the player's runtime class.
                        Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
                        // getField needs ping to be a public field of the handle's class or a
                        // superclass, and the Integer cast unboxes it.
                        ping = (Integer) entityPlayer.getClass().getField("ping").get(entityPlayer);
                    } catch (IllegalAccessException | NoSuchFieldException | NoSuchMethodException |
                             InvocationTargetException e) {
                        // The stack trace is printed and the message is still sent, with the ping
                        // as 0.
                        e.printStackTrace();
                    }
                    String playerPing = String.valueOf(ping);

                    // The same placeholders, in the same order, as in the other listeners.
                    UnaryOperator<String> placeholders = text -> text.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", playerPing).replace("%tps%", firstTPS);

                    // Only the footer replaces %date%.
                    embedBuilder.setFooter(new WebhookEmbed.EmbedFooter(placeholders.apply(new Config().getEmbedFooterMessage.replace("%date%", new Date().toString())), new Config().getEmbedFooterIconUrl));
                    embedBuilder.setTitle(new WebhookEmbed.EmbedTitle(placeholders.apply(new Config().getEmbedTitle), ""));
                    embedBuilder.setDescription(placeholders.apply(new Config().getDescription));
                    embedBuilder.setColor(new Config().getEmbedColor);

                    messageBuilder.setContent(placeholders.apply(new Config().getEmbedMessage));
                    messageBuilder.setAvatarUrl(placeholders.apply(new Config().getEmbedAvatarUrl));
                    messageBuilder.setUsername(placeholders.apply(new Config().getEmbedUsername));

                    // The embed is built only after all of its fields are set, and the message
                    // carries exactly this one embed.
                    messageBuilder.addEmbeds(embedBuilder.build());

                    // A new client is built for each message.
                    new WebhookBuilder().webhookClient().send(messageBuilder.build());
                }
            }.runTaskAsynchronously(plugin);
        } else {
            // The warning goes to standard output as the prefix, the red colour code and the text,
            // and it is repeated for every violation while the URL is missing.
            System.out.println(prefix + ChatColor.RED + "The Plugin will not work without a valid Webhook URL");
        }
    }
}
