// Stand-in for a Paper server, doing its part for this plug-in alone: it loads the plug-in jars in
// plugins/, enables the stand-in anti-cheats named on the command line (all three when none are),
// and runs each console line as a command until "stop". "violation" fires an anti-cheat's event.
package com.github.dorlelin.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
    private static final String VIOLATION_USAGE = "Usage: violation <AAC|Matrix|Spartan> <player> <hack-type> <x> <y> <z> <ping> <command...>";

    public final ConsoleCommandSender console = System.out::println;
    /**
     * The three TPS averages, which a test may set.
     */
    public double[] tps = {20.0, 20.0, 20.0};

    private final File pluginsFolder;
    private final Collection<String> antiCheats;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final List<Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public StandInServer(File pluginsFolder, Collection<String> antiCheats) {
        this.pluginsFolder = pluginsFolder;
        this.antiCheats = antiCheats;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        new DiscordStandIn();
        File pluginsFolder = new File("plugins");
        StandInServer server = new StandInServer(pluginsFolder, Arrays.asList(args.length == 0 ? new String[]{"AAC", "Matrix", "Spartan"} : args));
        for (File jar : pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) {
            server.load(jar);
        }
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        System.exit(0);
    }

    /**
     * Loads a plug-in from its jar or classes folder, as a server does, and enables it.
     */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Runs each line as a command from the console until "stop" or the end, then disables the
     * plug-ins.
     */
    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !(line = line.trim()).equals("stop"); line = in.readLine()) {
            if (line.startsWith("violation ")) {
                try {
                    callEvent(violation(line.split(" +")));
                } catch (RuntimeException e) {
                    console.sendMessage(VIOLATION_USAGE);
                }
            } else if (!commandMap.dispatch(console, line)) {
                console.sendMessage("Unknown command.");
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }

    /**
     * Builds an anti-cheat's violation event from the words of a "violation" line.
     */
    public Event violation(String... words) {
        Player player = new StandInPlayer(words[2], new Location(Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                Double.parseDouble(words[6])), Integer.parseInt(words[7]));
        String hackType = words[3].toUpperCase();
        String command = String.join(" ", Arrays.copyOfRange(words, 8, words.length));
        switch (words[1].toUpperCase()) {
            case "AAC":
                return new me.konsolas.aac.api.PlayerViolationCommandEvent(player, me.konsolas.aac.api.HackType.valueOf(hackType), command);
            case "MATRIX":
                return new me.rerere.matrix.api.events.PlayerViolationCommandEvent(player, me.rerere.matrix.api.HackType.valueOf(hackType), command);
            case "SPARTAN":
                return new me.vagdedes.spartan.api.PlayerViolationCommandEvent(player, me.vagdedes.spartan.system.Enums.HackType.valueOf(hackType), command);
            default:
                throw new IllegalArgumentException(words[1]);
        }
    }

    /**
     * Declared here, since the command framework looks for it on this class by reflection.
     */
    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public PluginManager getPluginManager() {
        // The server is its own plugin manager, where Bukkit's server hands out a separate one.
        return this;
    }

    @Override
    public double[] getTPS() {
        return tps;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, and every public annotated method is taken; Bukkit also
        // requires the plug-in to be enabled and each handler to take exactly one event.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
        // Handlers run in registration order, with no priorities, unlike Bukkit, which orders them
        // by EventPriority.
        for (Entry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            if (method.getParameterTypes()[0].isInstance(event) && !(cancelled && method.getAnnotation(EventHandler.class).ignoreCancelled())) {
                try {
                    method.invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        // This is true for any name on the given list, loaded or not, unlike Bukkit, which checks
        // for a loaded plug-in.
        return antiCheats.contains(name);
    }

    /**
     * A player standing at a location, whose handle holds the ping as the listeners read it.
     */
    public static class StandInPlayer implements Player {
        private final String name;
        private final Location location;
        private final Handle handle;

        public StandInPlayer(String name, Location location, int ping) {
            this.name = name;
            this.location = location;
            this.handle = new Handle(ping);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[to " + name + "] " + message);
        }

        public Handle getHandle() {
            return handle;
        }
    }

    public static class Handle {
        public final int ping;

        Handle(int ping) {
            this.ping = ping;
        }
    }
}
