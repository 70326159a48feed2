// Stand-in for a Minecraft server, the host that loads a Bukkit plug-in: it reads plugin.yml from
// the built plug-in, enables it, ticks its tasks, hands events to its listeners and runs the lines
// typed on standard input (see the README). It is no game: players, worlds and items are only
// what the plug-in reads of them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final List<World> worlds = List.of(new StandInWorld("world", World.Environment.NORMAL),
            new StandInWorld("world_nether", World.Environment.NETHER), new StandInWorld("world_the_end", World.Environment.THE_END));
    //the last player object of each UUID seen, online or not
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.run(line)) {
                return;
            }
        }
        server.run("stop");
    }

    //loads the plug-in (a jar or a folder of classes) as a server does, then enables it
    public StandInServer(File pluginFile) throws Exception {
        Bukkit.setServer(this);
        Logger log = Logger.getLogger("");
        Arrays.stream(log.getHandlers()).forEach(log::removeHandler);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, String.class, File.class);
        init.setAccessible(true);
        init.invoke(plugin, this, name, new File("plugins", name));
        Constructor<PluginCommand> command = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        command.setAccessible(true);
        for (Object label : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) label, command.newInstance(label, plugin));
        }
        plugin.onEnable();
    }

    //runs one typed line; false once the server has stopped
    public boolean run(String line) {
        String[] word = line.split(" +");
        try {
            if (line.isBlank()) {
                return true;
            } else if (word[0].equals("stop")) {
                plugin.onDisable();
                return false;
            } else if (word[0].equals("tick")) {
                tick(word.length > 1 ? Long.parseLong(word[1]) : 1);
            } else if (word[0].equals("join")) {
                join(word[1]);
            } else if (word[0].equals("quit")) {
                // quitting fires no PlayerQuitEvent, unlike a real server, so listeners never hear
                // that the player left; the object just stops counting as online.
                online(word[1]).online = false;
            } else if (word[0].startsWith("/")) {
                dispatch(console, line.substring(1));
            } else {
                act(online(word[0]), word, line);
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot run \"" + line + "\": " + e.getMessage());
        }
        return true;
    }

    private void act(StandInPlayer player, String[] word, String line) {
        PlayerInventory hands = player.getInventory();
        switch (word[1]) {
            case "tab":
                String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                List<String> completions = command(typed[0]).tabComplete(player, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                System.out.println("[" + player.getName() + " tab] " + completions);
                break;
            case "hold":
                hands.setItemInMainHand(new ItemStack(Material.valueOf(word[2].toUpperCase())));
                hands.setItemInOffHand(new ItemStack(word.length > 3 ? Material.valueOf(word[3].toUpperCase()) : Material.AIR));
                break;
            case "sneak":
                player.sneaking = word[2].equals("on");
                break;
            case "click":
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hands.getItemInMainHand(), null, null, EquipmentSlot.HAND));
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hands.getItemInOffHand(), null, null, EquipmentSlot.OFF_HAND));
                break;
            case "portal":
                Location to = location(word);
                // the player is moved to the typed location whatever listeners do with the event,
                // unlike a real server, which cancels the trip when the PlayerPortalEvent is
                // cancelled and otherwise sends the player to the event's possibly changed
                // destination.
                fire(new PlayerPortalEvent(player, player.getLocation(), to));
                move(player, to);
                break;
            case "tp":
                move(player, location(word));
                break;
            case "look":
                System.out.println("[" + player.getName() + " look] " + where(player.getLocation()) + ", main "
                        + held(hands.getItemInMainHand()) + ", off " + held(hands.getItemInOffHand()));
                break;
            default:
                if (!word[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown action " + word[1]);
                }
                dispatch(player, line.substring(line.indexOf('/') + 1));
        }
    }

    private PluginCommand command(String label) {
        PluginCommand command = commands.get(label);
        if (command == null) {
            throw new IllegalArgumentException("Unknown command /" + label);
        }
        return command;
    }

    private void dispatch(CommandSender sender, String typed) {
        String[] args = typed.split(" ");
        PluginCommand command = command(args[0]);
        try {
            command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
    }

    private void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer old = players.get(id);
        if (old != null) {
            old.online = false;
        }
        // a rejoining player keeps the old inventory container but always starts at 0 64 0 in the
        // first world, unlike a real server, which puts the player back at the saved position.
        StandInPlayer player = new StandInPlayer(name, id, old == null ? new StandInPlayer.Container() : old.container, new Location(worlds.get(0), 0, 64, 0));
        player.online = true;
        players.put(id, player);
        fire(new PlayerJoinEvent(player, name + " joined the game"));
    }

    private StandInPlayer online(String name) {
        for (StandInPlayer player : players.values()) {
            if (player.online && player.getName().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException(name + " is not online");
    }

    private Location location(String[] word) {
        World world = getWorld(word[2]);
        if (world == null) {
            throw new IllegalArgumentException("no world " + word[2]);
        }
        return new Location(world, Double.parseDouble(word[3]), Double.parseDouble(word[4]), Double.parseDouble(word[5]));
    }

    /**
     * a move fires no PlayerTeleportEvent, unlike a teleport on a real server; only a world change
     * is reported.
     */
    private void move(StandInPlayer player, Location to) {
        World from = player.getWorld();
        player.location = to;
        if (from != to.getWorld()) {
            fire(new PlayerChangedWorldEvent(player, from));
        }
    }

    private static String where(Location location) {
        World world = location.getWorld();
        return (world == null ? "no world" : world.getName()) + " " + location.getX() + " " + location.getY() + " " + location.getZ();
    }

    private static String held(ItemStack item) {
        String held = item.getType().name().toLowerCase();
        if (item.getItemMeta() instanceof CompassMeta compass) {
            Location lodestone = compass.getLodestone();
            held += " -> " + (lodestone == null ? "no lodestone" : where(lodestone));
        }
        return held;
    }

    /**
     * handlers run in registration order, and within a listener in whatever order reflection lists
     * them, unlike Bukkit, which sorts them by EventPriority and skips ignoreCancelled handlers
     * for cancelled events; only methods declared on the listener's own class are found, so
     * inherited handlers, which Bukkit also registers, never run here.
     */
    private void fire(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace();
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    //a task that throws is printed and keeps its schedule
    private void tick(long count) {
        for (long i = 0; i < count; i++) {
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= currentTick) {
                    task.next = currentTick + task.period;
                    try {
                        task.runnable.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            tasks.removeIf(task -> task.cancelled);
            currentTick++;
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Player getPlayer(UUID id) {
        StandInPlayer player = players.get(id);
        return player != null && player.online ? player : null;
    }

    //a player never seen has no name
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.containsKey(id) ? players.get(id) : new StandInPlayer(null, id, new StandInPlayer.Container(), null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    private static class Task implements BukkitTask {
        private final Runnable runnable;
        private long next;
        private final long period;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    //prints itself as a real server's world does, which the plug-in stores and reads back
    private static class StandInWorld implements World {
        private final String name;
        private final Environment environment;

        StandInWorld(String name, Environment environment) {
            this.name = name;
            this.environment = environment;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Environment getEnvironment() {
            return environment;
        }

        @Override
        public String toString() {
            return "CraftWorld{name=" + name + "}";
        }
    }
}
