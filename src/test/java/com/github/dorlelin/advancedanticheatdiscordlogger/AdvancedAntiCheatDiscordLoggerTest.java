/*
 * Each test loads the plug-in from target/classes into a fresh StandInServer on a temporary
 * plugins folder, and may first write a config.yml that changes chosen keys of the packaged one.
 * It then drives the plug-in with console lines or direct events. It checks the log records, the
 * captured standard output and the JSON that DiscordStandIn received. One DiscordStandIn serves
 * the whole class and its queue is emptied before each test. Standard output is redirected and the
 * plug-in's logger gets a recording handler, and both are undone after each test. Sends run
 * asynchronously, so the tests wait on the queue instead of expecting a message at once.
 */
package com.github.dorlelin.advancedanticheatdiscordlogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dorlelin.standin.DiscordStandIn;
import com.github.dorlelin.standin.StandInServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs the plug-in in the stand-in server, as the server loads it, with the Discord stand-in.
 */
class AdvancedAntiCheatDiscordLoggerTest {
    /**
     * The host is discord.com, so the HTTPS request goes through the local proxy, whose
     * certificate is trusted for that name.
     */
    private static final String URL = "https://discord.com/api/webhooks/1/token";
    /**
     * The prefix the plug-in prints before its console messages, with its colour codes.
     */
    private static final String PREFIX = "\u00A78[\u00A7aAACDL\u00A78] \u00A7r";
    /**
     * This is static because the constructor sets JVM-wide proxy and trust-store properties, which
     * one instance per class is enough to set.
     */
    private static DiscordStandIn discord;

    @TempDir
    File root;
    /**
     * This is a thread-safe list, so records published from other threads can be added while a
     * test reads it.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Handler logHandler = new Handler() {
        public void publish(LogRecord record) {
            // Entries read like "WARNING The Plugin will not work without a valid Webhook URL",
            // which the tests match with contains.
            log.add(record.getLevel() + " " + record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream systemOut = System.out;
    private StandInServer server;

    @BeforeAll
    static void startDiscord() throws Exception {
        discord = new DiscordStandIn();
    }

    @BeforeEach
    void startServer() throws Exception {
        // Clearing the queue stops a late message from an earlier test from answering this test's
        // poll.
        discord.messages.clear();
        // The stream auto-flushes and encodes as UTF-8, matching how output() decodes it, so '§'
        // codes compare as written.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        Logger.getLogger("AdvancedAntiCheatDiscordLogger").addHandler(logHandler);
        // All three anti-cheats are reported as enabled; a test may replace the server before
        // enable(), as the first test does.
        server = new StandInServer(new File(root, "plugins"), Arrays.asList("AAC", "Matrix", "Spartan"));
    }

    @AfterEach
    void restore() {
        System.setOut(systemOut);
        Logger.getLogger("AdvancedAntiCheatDiscordLogger").removeHandler(logHandler);
    }

    /**
     * Writes the plug-in's config.yml with the settings given as key and value pairs.
     */
    private void config(String... settings) throws Exception {
        // This reads the packaged defaults, so the resources must already be built into
        // target/classes.
        String config = new String(Files.readAllBytes(new File("target/classes/config.yml").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < settings.length; i += 2) {
            // Numbers and booleans stay bare and other values are single-quoted: "255" stays 255
            // and "Title" becomes 'Title'.
            String value = settings[i + 1].matches("true|false|\\d+") ? settings[i + 1] : "'" + settings[i + 1] + "'";
            // (?m) makes ^ and $ match at each line, so the whole "key: ..." line is replaced; a
            // key absent from the file changes nothing.
            config = config.replaceAll("(?m)^" + settings[i] + ":.*$", settings[i] + ": " + value);
        }
        // This is the data folder the server gives the plug-in: the plugins folder plus the
        // plug-in's name.
        File file = new File(root, "plugins/AdvancedAntiCheatDiscordLogger/config.yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    private void enable() throws Exception {
        // The classes folder is loaded as if it were the plug-in's jar.
        server.load(new File("target/classes"));
    }

    private void console(String... lines) throws Exception {
        // Input ends after these lines, so run() also disables the plug-ins at the end of every
        // call.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    private String output() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private JSONObject sent() throws InterruptedException {
        // A 15 second wait, since messages are posted from an asynchronous task.
        String message = discord.messages.poll(15, TimeUnit.SECONDS);
        assertNotNull(message, "no message reached Discord");
        return new JSONObject(message);
    }

    private void assertNothingSent() throws InterruptedException {
        // Only a 2 second window is watched, so a message that arrives later would not be seen
        // here.
        assertNull(discord.messages.poll(2, TimeUnit.SECONDS));
    }

    @Test
    void enableWithoutWebhookUrlWarnsAndHooksTheEnabledAntiCheats() throws Exception {
        // Only AAC and Matrix are enabled, so no Spartan listener is registered and the Spartan
        // violation below reaches no handler.
        server = new StandInServer(new File(root, "plugins"), Arrays.asList("AAC", "Matrix"));
        enable();

        assertTrue(log.contains("INFO \u00A7aCreated By \u00A79dorlelin"), log.toString());
        assertTrue(log.contains("INFO \u00A7aVersion: \u00A7c1.0"));
        assertTrue(new File(root, "plugins/AdvancedAntiCheatDiscordLogger/config.yml").isFile());
        assertTrue(log.contains("WARNING The Plugin will not work without a valid Webhook URL"));
        assertNotNull(server.getCommandMap().getCommand("aacdl"));
        assertTrue(log.contains("INFO \u00A7aHooking with AAC Anti-Cheat"));
        assertTrue(log.contains("INFO \u00A7aHooking with Matrix Anti-Cheat"));
        assertFalse(log.toString().contains("Spartan"));
        // The event is fired directly, which skips the console's usage handling.
        server.callEvent(server.violation("violation", "Spartan", "Steve", "fly", "0", "0", "0", "0", "/kick"));
        assertFalse(output().contains("Webhook URL"));
        assertNothingSent();
    }

    @Test
    void enableSendsTheTestMessageOnlyWhenItIsEnabled() throws Exception {
        // The test relies on the packaged config leaving enable-test-message on, since that key is
        // not set here.
        config("webhook-url", URL, "test-embed-username", "Tester", "test-embed-avatar-url", "https://avatar",
                "test-message", "hello", "test-embed-title", "Title", "test-embed-description", "Description",
                "test-embed-color", "255", "test-embed-footer-message", "Footer", "test-embed-footer-icon-url", "https://icon");
        enable();

        JSONObject message = sent();
        assertEquals("Tester", message.getString("username"));
        assertEquals("https://avatar", message.getString("avatar_url"));
        assertEquals("hello", message.getString("content"));
        JSONObject embed = message.getJSONArray("embeds").getJSONObject(0);
        assertEquals("Title", embed.getString("title"));
        assertEquals("Description", embed.getString("description"));
        assertEquals(255, embed.getInt("color"));
        assertEquals("Footer", embed.getJSONObject("footer").getString("text"));
        assertEquals("https://icon", embed.getJSONObject("footer").getString("icon_url"));

        // After reload, the test message is turned off and must not be sent again.
        config("webhook-url", URL, "enable-test-message", "false");
        console("aacdl reload");
        assertNothingSent();
    }

    @Test
    void rootCommandShowsTheHeader() throws Exception {
        enable();
        console("aacdl");

        assertTrue(output().contains("\u00A7a--------------\u00A78[\u00A7aAACDL\u00A78]\u00A7r\u00A7a---------------"), output());
        assertTrue(output().contains("\u00A7a\u00A7dAdvancedAntiCheatDiscordLogger"));
        assertTrue(output().contains("\u00A7aCreated By \u00A79dorlelin"));
        assertTrue(output().contains("\u00A7aVersion: \u00A7c1.0"));
    }

    @Test
    void reloadReadsTheConfigAgainAndSendsTheTestMessage() throws Exception {
        config("webhook-url", URL, "test-message", "first");
        enable();
        assertEquals("first", sent().getString("content"));

        config("webhook-url", URL, "test-message", "second");
        console("aacdl reload");

        // The new content shows that reload read the rewritten file.
        assertEquals("second", sent().getString("content"));
        assertTrue(output().contains(PREFIX + "\u00A7cReload Command is still in development"), output());
    }

    @Test
    void reloadWithoutWebhookUrlSendsNothing() throws Exception {
        enable();
        console("aacdl reload");

        assertTrue(output().contains(PREFIX + "\u00A7cReload Command is still in development"), output());
        assertNothingSent();
    }

    @ParameterizedTest
    @ValueSource(strings = {"AAC", "Matrix", "Spartan"})
    void violationIsSentWithEveryPlaceholderReplaced(String antiCheat) throws Exception {
        String all = "%player% %hack-type% %command% %uuid% %locX% %locY% %locZ% %ping% %tps%";
        config("webhook-url", URL, "enable-test-message", "false", "embed-message", all, "embed-title", "%player% %hack-type%",
                "embed-description", "%command%", "embed-username", "%player%", "embed-avatar-url", "https://avatar/%player%",
                "embed-footer-message", "%date% %ping%");
        enable();
        // Set after enable and before the violation, so the listener reads 19.5 as the first
        // average.
        server.tps = new double[]{19.5, 18.0, 17.0};
        // The words after the ping are joined back, so the command is "/kick Steve".
        console("violation " + antiCheat + " Steve fly 12.7 -0.5 3 42 /kick Steve");

        JSONObject message = sent();
        // The player's UUID is derived from its name, so the test can compute the same one.
        UUID uuid = UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8));
        // FLY is upper-cased, 12.7 and -0.5 floor to 12 and -1, the ping is 42 and the TPS is
        // 19.5.
        assertEquals("Steve FLY /kick Steve " + uuid + " 12 -1 3 42 19.5", message.getString("content"));
        assertEquals("Steve", message.getString("username"));
        assertEquals("https://avatar/Steve", message.getString("avatar_url"));
        JSONObject embed = message.getJSONArray("embeds").getJSONObject(0);
        assertEquals("Steve FLY", embed.getString("title"));
        assertEquals("/kick Steve", embed.getString("description"));
        // embed-color is not set in this test, so this is the packaged default.
        assertEquals(16711680, embed.getInt("color"));
        String footer = embed.getJSONObject("footer").getString("text");
        // Date.toString gives the weekday, month and so on, ending in the year; " 42" is the ping.
        assertTrue(footer.matches("\\w{3} \\w{3} .* \\d{4} 42"), footer);
    }

    @Test
    void cancelledViolationSendsNothing() throws Exception {
        config("webhook-url", URL, "enable-test-message", "false");
        enable();
        for (String antiCheat : new String[]{"AAC", "Matrix", "Spartan"}) {
            Event event = server.violation("violation", antiCheat, "Steve", "fly", "0", "0", "0", "0", "/kick");
            ((Cancellable) event).setCancelled(true);
            server.callEvent(event);
        }
        assertNothingSent();
    }

    @Test
    void violationWithoutWebhookUrlWarnsAndSendsNothing() throws Exception {
        enable();
        // With no URL, the AAC listener prints its warning instead of sending.
        console("violation AAC Steve fly 0 0 0 0 /kick");

        assertTrue(output().contains(PREFIX + "\u00A7cThe Plugin will not work without a valid Webhook URL"), output());
        assertNothingSent();
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        enable();
        // "stop" ends the console loop, which disables the plug-in.
        console("stop");

        assertTrue(log.contains("INFO \u00A7cSuccessfully disabled AdvancedAntiCheatDiscordLogger"));
    }
}
