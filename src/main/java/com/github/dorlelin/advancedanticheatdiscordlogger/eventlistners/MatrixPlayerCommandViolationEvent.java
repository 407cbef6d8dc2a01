/*
 * Reports Matrix command violations to the Discord webhook. For each uncancelled event it checks
 * the configured URL on the calling thread. When a URL is set, it schedules an async task that
 * gathers the player's name, hack type, command, UUID, block coordinates, ping and first TPS
 * value. The task fills these into the configured templates and sends one message with one embed.
 * Without a URL it prints a warning to standard output for each event.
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

import me.rerere.matrix.api.events.PlayerViolationCommandEvent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The main class registers this listener only when Matrix is enabled.
 */
public class MatrixPlayerCommandViolationEvent implements Listener {
    // Handler
    @EventHandler(ignoreCancelled = true)
    public void onPlayerViolationCommand(PlayerViolationCommandEvent event) {
        // Objects
        Plugin plugin = AdvancedAntiCheatDiscordLogger.getPlugin(AdvancedAntiCheatDiscordLogger.class);
        // Read for every event, so a missing URL produces the warning below on each violation.
        String webhookUrl = new Config().getWebhookURL;
        String prefix = new Config().getPrefix();
        if (webhookUrl != null && !webhookUrl.equals("")) {
            // The message is built and sent on an async scheduler thread, not the main server
            // thread. The captured event is read from inside that task.
            new BukkitRunnable() {
                public void run() {
                    Player player = event.getPlayer();
                    String username = player.getName();
                    // name() gives the enum constant name of Matrix's hack type. It is upper-cased
                    // again wherever %hack-type% is substituted.
                    String hackType = event.getHackType().name();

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
                    // Block coordinates are floored, so x = -3.2 becomes -4 and x = 7.9 becomes 7.
                    int locationX = player.getLocation().getBlockX();
                    int locationY = player.getLocation().getBlockY();
                    int locationZ = player.getLocation().getBlockZ();
                    // getTPS is a Paper server method. Index 0 takes the first average, which
                    // String.valueOf prints as a full double, such as "19.98765432". An empty array
                    // would throw.
                    double[] tps = plugin.getServer().getTPS();
                    String firstTPS = String.valueOf(tps[0]);
                    int embedColor = new Config().getEmbedColor;

                    // Remains 0 if the reflective lookup below throws, and that 0 is what gets
                    // reported.
                    int ping = 0;
                    try {
                        // getHandle is called by name on the runtime player class, then a public
                        // field called "ping" is read. Only the four checked reflection exceptions
                        // are caught; after printing the stack trace the task still sends.
                        Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
                        ping = (Integer) entityPlayer.getClass().getField("ping").get(entityPlayer);
                    } catch (IllegalAccessException | NoSuchFieldException | NoSuchMethodException |
                             InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    String embedTitle = new Config().getEmbedTitle;
                    // Only the footer text substitutes %date%, in Date.toString form. The footer
                    // icon URL is passed through without substitution.
                    WebhookEmbed.EmbedFooter footer = new WebhookEmbed.EmbedFooter(
                            embedFooterMessage.replace("%date%", new Date().toString()).replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS),
                            embedFooterIconUrl);
                    // The title gets every placeholder except %date%. The empty second argument
                    // leaves the title without a link.
                    WebhookEmbed.EmbedTitle title = new WebhookEmbed.EmbedTitle(embedTitle.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS), "");

                    embedBuilder.setTitle(title);
                    // Substitution order is fixed. For example, a command containing the text
                    // "%ping%" ends up showing the ping, because %command% is replaced earlier in
                    // the chain.
                    embedBuilder.setDescription(embedDescription.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));
                    embedBuilder.setColor(embedColor);
                    embedBuilder.setFooter(footer);

                    messageBuilder.setContent(message.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));
                    // The avatar URL is a template too, so it can include values such as %player%
                    // or %uuid%.
                    messageBuilder.setAvatarUrl(avatarUrl.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));
                    messageBuilder.setUsername(embedUsername.replace("%player%", username).replace("%hack-type%", hackType.toUpperCase()).replace("%command%", command).replace("%uuid%", uuid.toString()).replace("%locX%", String.valueOf(locationX)).replace("%locY%", String.valueOf(locationY)).replace("%locZ%", String.valueOf(locationZ)).replace("%ping%", String.valueOf(ping)).replace("%tps%", firstTPS));

                    messageBuilder.addEmbeds(embedBuilder.build());

                    // Each violation obtains its own client from WebhookBuilder for this send.
                    new WebhookBuilder().webhookClient().send(messageBuilder.build());
                }
            }.runTaskAsynchronously(plugin);
        } else {
            // Printed with System.out and the configured prefix, not through the plugin logger.
            System.out.println(prefix + ChatColor.RED + "The Plugin will not work without a valid Webhook URL");
        }
    }
}
