// Stand-in for a Minecraft server and its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

    private final File pluginsFolder;
    private final Vault vault;
    private JavaPlugin plugin;
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<Task, Long> tasks = new LinkedHashMap<>(); // each task's next tick
    private long ticks;

    private record Task(JavaPlugin plugin, Runnable runnable, long period) {
    }

    /**
     * Replaces the global server on every construction, whereas Bukkit allows setting it only
     * once.
     */
    public Server(File pluginsFolder, boolean withVault) throws ReflectiveOperationException {
        Bukkit.server = this;
        this.pluginsFolder = pluginsFolder;
        vault = withVault ? new Vault() : null;
        if (vault != null) {
            load(vault, "Vault", List.of());
        }
        start();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%n");
        Server server = new Server(new File("plugins"), !List.of(args).contains("--no-vault"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.equals("stop"); line = input.readLine()) {
            try {
                server.console(line);
            } catch (Exception e) {
                print("Error: " + e);
            }
        }
        server.stop();
    }

    public static void print(String text) { System.out.println(text.replaceAll("\u00a7.", "")); }

    private void load(JavaPlugin plugin, String name, Collection<String> commands) {
        plugin.init(name, new File(pluginsFolder, name), commands);
        pluginManager.addPlugin(plugin);
    }

    // Enables plugin.yml's main class after Vault, which it depends on, then runs the first tick.
    @SuppressWarnings("unchecked")
    private void start() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        load(plugin, (String) description.get("name"), ((Map<String, Object>) description.get("commands")).keySet());
        if (vault != null) {
            vault.setEnabled(true);
        }
        plugin.setEnabled(true);
        tick(1);
    }

    @Override
    public String getName() { return "CONSOLE"; }
    @Override
    public void sendMessage(String message) { print(message); }

    public void stop() {
        pluginManager.disablePlugin(plugin);
        if (vault != null) {
            pluginManager.disablePlugin(vault);
        }
    }

    public void console(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> online.add(players.computeIfAbsent(words[1], Player::new));
            case "quit" -> online.remove(players.get(words[1]));
            case "place" -> place(getPlayer(words[1]), block(words, 2));
            case "click" -> {
                Inventory inventory = inventory(words, 2);
                InventoryClickEvent event = new InventoryClickEvent(inventory, getPlayer(words[1]));
                pluginManager.callEvent(event);
                if (!event.isCancelled() && words.length > 5) {
                    inventory.addItem(item(words, 5));
                }
            }
            case "hopper" -> {
                Inventory inventory = inventory(words, 1);
                pluginManager.callEvent(new InventoryMoveItemEvent(inventory));
                inventory.addItem(item(words, 4));
            }
            case "look" -> print(Arrays.stream(inventory(words, 1).getContents()).filter(Objects::nonNull).toList().toString());
            case "balance" -> print(words[1] + ": " + servicesManager.getRegistration(Economy.class).getProvider().getBalance(players.get(words[1])));
            case "tick" -> tick(Long.parseLong(words[1]));
            case "reload" -> {
                stop();
                start();
            }
            default -> {
                PluginCommand command = plugin.isEnabled() ? plugin.getCommand(words[0]) : null;
                if (command == null) {
                    sendMessage("Unknown command: " + words[0]);
                } else {
                    command.execute(this, words[0], Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
    }

    private void place(Player player, Block block) throws ReflectiveOperationException {
        // A player with no chest still places one, using a new unnamed stack, whereas Bukkit
        // places only what is in hand.
        ItemStack item = Arrays.stream(player.getInventory().getContents()).filter(stack -> stack != null && stack.getType() == Material.CHEST)
            .findFirst().orElse(new ItemStack(Material.CHEST));
        player.getInventory().remove(item);
        block.setType(Material.CHEST);
        pluginManager.callEvent(new BlockPlaceEvent(block, item, player));
    }

    private Block block(String[] words, int at) {
        return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    private Inventory inventory(String[] words, int at) {
        return ((Chest) block(words, at).getState()).getInventory();
    }

    private static ItemStack item(String[] words, int at) {
        return new ItemStack(Material.valueOf(words[at]), Integer.parseInt(words[at + 1]));
    }

    /**
     * Tasks advance only when tick is called, whereas Bukkit's scheduler runs about twenty ticks a
     * second by itself.
     */
    public void tick(long count) {
        for (long i = 0; i < count; i++) {
            ticks++;
            for (Task task : new ArrayList<>(tasks.keySet())) {
                if (tasks.getOrDefault(task, Long.MAX_VALUE) <= ticks) {
                    tasks.put(task, ticks + task.period());
                    task.runnable().run();
                }
            }
        }
    }

    public void schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.put(new Task(plugin, runnable, period), ticks + delay);
    }

    public void cancelTasks(JavaPlugin plugin) { tasks.keySet().removeIf(task -> task.plugin() == plugin); }

    /**
     * Matches the whole name ignoring case, whereas Bukkit's getPlayer also matches a name prefix.
     */
    public Player getPlayer(String name) {
        return online.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public Collection<Player> getOnlinePlayers() { return online; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }

    /**
     * Returns nothing, whereas Bukkit's broadcastMessage returns the recipient count.
     */
    public void broadcastMessage(String message) {
        online.forEach(player -> player.sendMessage(message));
        sendMessage(message);
    }
}
