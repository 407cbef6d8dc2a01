/*
 * Reports AAC command violations to the Discord webhook. For each uncancelled violation event it
 * first checks the webhook URL on the calling thread. When a URL is set, it schedules an async
 * task that collects the player's name, hack type, command, UUID, block coordinates, ping and
 * first TPS value. The task puts these into the configured templates and posts one message with
 * one embed. Without a URL it prints a warning on every event instead.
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

import me.konsolas.aac.api.PlayerViolationCommandEvent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The main class registers this listener only when AAC is enabled.
 */
public class AACPlayerCommandViolationEvent implements Listener {
    // Handler
    @EventHandler(ignoreCancelled = true)
    public void onPlayerViolationCommand(PlayerViolationCommandEvent event) {
        // Objects
        Plugin plugin = AdvancedAntiCheatDiscordLogger.getPlugin(AdvancedAntiCheatDiscordLogger.class);
        // Checked per event, so an empty or null URL means every violation prints the warning
        // below.
        String webhookUrl = new Config().getWebhookURL;
        String prefix = new Config().getPrefix();
        if (webhookUrl != null && !webhookUrl.equals("")) {
            // Building and sending the webhook runs off the main server thread. The event object
            // is captured and read later from that task.
            new BukkitRunnable() {
                public void run() {
                    Player player = event.getPlayer();
                    String username = player.getName();
                    // The hack type name is upper-cased wherever %hack-type% is substituted.
                    String hackType = event.getHackType().getName();

                    WebhookEmbedBuilder embedBuilder = new WebhookEmbedBuilder();
                    WebhookMessageBuilder messageBuilder = new WebhookMessageBuilder();

                    String command = event.getCommand();
                    String embedDescription = new Config().getDescription;
                    String message = new Config().getEmbedMessage;
                    String avatarUrl = new Config().getEmbedAvatarUrl;
                    String embedUsername = new Config().getEmbedUsername;
                    String embedFooterMessage = new Config().getEmbedFooterMessage;
                    String embedFooterIconUrl = new Config().getEmbedFooterIconUrl;
                    UUID uuid = player.getUniqueId();
                    // getBlockX floors the coordinate: for example 12.7 becomes 12, and -0.5
                    // becomes -1.
                    int locationX = player.getLocation().getBlockX();
                    int locationY = player.getLocation().getBlockY();
                    int locationZ = player.getLocation().getBlockZ();
                    // getTPS is a Paper server method. Index 0 takes the first average, which
                    // String.valueOf prints in full, for example "19.98765432". An empty array
                    // would throw here.
                    double[] tps = plugin.getServer().getTPS();
                    String firstTPS = String.valueOf(tps[0]);
                    int embedColor = new Config().getEmbedColor;

                    // Stays 0 when the reflective read below fails, so a failed read shows a ping
                    // of 0.
                    int ping = 0;
                    try {
                        // Reflection calls getHandle on the runtime player class, then reads a
                        // field named "ping". getField finds only public fields. Only the four
                        // checked reflection exceptions are caught; the stack trace is printed and
                        // sending continues.
                        Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
                        ping = (Integer) entityPlayer.getClass().getField("ping").get(entityPlayer);
                    } catch (IllegalAccessException | NoSuchFieldException | NoSuchMethodException |
                             InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    String embedTitle = new Config().getEmbedTitle;
                    // The footer text is the only template that also replaces %date%, using the
                    // Date.toString form. The footer icon URL is used as configured, with no
                    // substitution.
                    WebhookEmbed.EmbedFooter footer = new WebhookEmbed.EmbedFooter(
                            embedFooterMessage.replace("%date%", new Date().toString()).replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS),
                            embedFooterIconUrl);
                    // The title gets the same placeholders as the other templates except %date%.
                    // The empty second argument leaves the title without a link.
                    WebhookEmbed.EmbedTitle title = new WebhookEmbed.EmbedTitle(embedTitle.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS), "");

                    embedBuilder.setTitle(title);
                    // Replacements run in a fixed order. For example, if the command text contains
                    // "%uuid%", that text is then replaced by the UUID, because %command% is
                    // substituted before %uuid%.
                    embedBuilder.setDescription(embedDescription.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));
                    embedBuilder.setColor(embedColor);
                    embedBuilder.setFooter(footer);

                    messageBuilder.setContent(message.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));
                    // Placeholders also work in the avatar URL, for example to put %player% or
                    // %uuid% into an image URL.
                    messageBuilder.setAvatarUrl(avatarUrl.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));
                    messageBuilder.setUsername(embedUsername.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));

                    messageBuilder.addEmbeds(embedBuilder.build());

                    // A new client is obtained for each violation message.
                    new WebhookBuilder().webhookClient().send(messageBuilder.build());
                }
            }.runTaskAsynchronously(plugin);
        } else {
            // This goes to standard output, not the plugin logger, with the configured prefix in
            // front.
            System.out.println(prefix + ChatColor.RED + "The Plugin will not work without a valid Webhook URL");
        }
    }
}
