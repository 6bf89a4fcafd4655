/*
 * Turns specially named chests into owned "Lazy Chests" and keeps their ownership on disk. On
 * enable it requires a Vault economy, then loads prices from config.yml and owners from
 * lazyChests.yml, registers the sale listener, and adds a `/lazychest give` command that hands out
 * the named chest item. Placing that item stamps the same custom name on the block and records the
 * placer as owner in `lazyChests`. The listener reads prices, owners and the economy through the
 * public getters and reports sales via `sellItem`. The owner map and entries for unloaded worlds
 * are written back when the plugin is disabled.
 */
package com.fenmenix.lazychests;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Lazychests extends JavaPlugin implements Listener {

    /**
     * Set only by `setupEconomy`; the listener deposits sale proceeds through it.
     */
    private Economy economy;
    private Map<String, Double> itemPrices = new HashMap<>();
    /**
     * Keys are block locations: whole-number coordinates with zero yaw and pitch. Keys from
     * placement, from `stringToLocation` and from `chest.getLocation()` therefore compare equal.
     */
    private Map<Location, UUID> lazyChests = new HashMap<>();
    private final Map<String, String> unloadedChests = new HashMap<>(); // lazyChests.yml entries whose world is not loaded
    private File lazyChestDataFile;
    private FileConfiguration lazyChestDataConfig;
    private double totalSold = 0.0; // For tracking sale totals

    @Override
    public void onEnable() {
        getLogger().info("LazyChests Plugin Enabled");

        // Setup Vault
        if (!setupEconomy()) {
            // Returning here leaves prices and chest data unloaded; `onDisable` still runs, which
            // is why `saveLazyChestData` checks for nulls.
            getLogger().severe("Vault dependency not found! Disabling plugin.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Load configuration and prices
        loadConfig();
        loadPrices();
        // Chest data is loaded before the listener is built, because its constructor immediately
        // starts the once-per-second sale sweep over `lazyChests`.
        loadLazyChestData();

        // Register event listeners
        getServer().getPluginManager().registerEvents(new SellChestListener(this), this);
        getServer().getPluginManager().registerEvents(this, this);

        // Register the command handler
        getCommand("lazychest").setExecutor((sender, command, label, args) -> {
            // Extra arguments after the name are ignored. Every path returns true, so Bukkit never
            // prints the command's own usage text.
            if (args.length >= 2 && args[0].equalsIgnoreCase("give")) {
                String playerName = args[1];
                // Looks up online players only; an offline name gets the "not found" reply.
                Player targetPlayer = Bukkit.getPlayer(playerName);

                if (targetPlayer == null) {
                    sender.sendMessage(ChatColor.RED + "Player not found: " + playerName);
                    return true;
                }

                ItemStack lazyChest = new ItemStack(Material.CHEST);
                ItemMeta meta = lazyChest.getItemMeta();
                // This exact gold-coloured text is what `onBlockPlace` compares against, so the
                // two strings must stay identical.
                meta.setDisplayName(ChatColor.GOLD + "Lazy Chest");
                lazyChest.setItemMeta(meta);

                targetPlayer.getInventory().addItem(lazyChest);
                sender.sendMessage(ChatColor.GREEN + "Lazy Chest given to " + targetPlayer.getName());
                getLogger().info(sender.getName() + " gave a Lazy Chest to " + targetPlayer.getName());
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "Usage: /lazychest give <playername>");
                return true;
            }
        });

        // Schedule task to print total sales every 5 minutes (6000 ticks)
        new BukkitRunnable() {
            @Override
            public void run() {
                // 6000 ticks at 20 ticks per second is 300 seconds. Nothing is broadcast in a
                // window with no sales, and the counter restarts at zero after each report.
                if (totalSold > 0) {
                    Bukkit.broadcastMessage(ChatColor.GREEN + "Total items sold in the last 5 minutes: " + totalSold + " currency.");
                    totalSold = 0.0; // Reset the counter
                }
            }
        }.runTaskTimer(this, 6000, 6000); // Every 5 minutes (6000 ticks = 5 minutes)

        getLogger().info("LazyChests Plugin Fully Loaded");
    }

    @Override
    public void onDisable() {
        // Save lazy chest data
        saveLazyChestData();
        getLogger().info("LazyChests Plugin Disabled");
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlock();
        if (block.getType() == Material.CHEST) {
            // The `Material.CHEST` check above guarantees the state is a `Chest`.
            Chest chest = (Chest) block.getState();
            ItemStack item = event.getItemInHand();

            if (item.hasItemMeta() && item.getItemMeta().hasDisplayName() &&
                item.getItemMeta().getDisplayName().equals(ChatColor.GOLD + "Lazy Chest")) {
                
                // `isLazyChest` identifies Lazy Chests by this block name. `update()` writes the
                // changed state back to the world; without it the name would be lost.
                chest.setCustomName(ChatColor.GOLD + "Lazy Chest");
                chest.update();
                // The listener needs both the name and this owner entry, because a named chest
                // with no owner is refused on click.
                addLazyChest(block.getLocation(), event.getPlayer().getUniqueId());

                getLogger().info("Lazy Chest placed by " + event.getPlayer().getName() + " at " + block.getLocation());
            }
        }
    }

    private boolean setupEconomy() {
        getLogger().info("Setting up economy...");
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            getLogger().severe("Vault not found.");
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            getLogger().severe("Economy provider not found.");
            return false;
        }
        economy = rsp.getProvider();
        getLogger().info("Economy setup complete.");
        // Also false when the registration yields no provider.
        return economy != null;
    }

    private void loadConfig() {
        getLogger().info("Loading configuration...");
        // Writes the bundled config.yml only when none exists yet, so server edits are kept.
        saveDefaultConfig();
    }

    private void loadPrices() {
        getLogger().info("Loading prices...");
        FileConfiguration config = getConfig();
        // Keys under `prices` are material names. For example, `DIAMOND: 100.0` becomes "DIAMOND"
        // → 100.0, matching the `Material.name()` lookups in the listener.
        for (String key : config.getConfigurationSection("prices").getKeys(false)) {
            itemPrices.put(key, config.getDouble("prices." + key));
        }
        getLogger().info("Prices Loaded: " + itemPrices);
    }

    private void loadLazyChestData() {
        getLogger().info("Loading lazy chest data...");
        lazyChestDataFile = new File(getDataFolder(), "lazyChests.yml");
        if (!lazyChestDataFile.exists()) {
            try {
                lazyChestDataFile.createNewFile();
                getLogger().info("Created new lazyChests.yml file.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lazyChestDataConfig = YamlConfiguration.loadConfiguration(lazyChestDataFile);
        // Each top-level key has the form "world,x,y,z", and its value is the owner's UUID string.
        for (String key : lazyChestDataConfig.getKeys(false)) {
            Location location = stringToLocation(key);
            UUID owner = UUID.fromString(lazyChestDataConfig.getString(key));
            // `Bukkit.getWorld` returns null for a world that is not loaded. Such entries are kept
            // verbatim so that saving writes them back instead of dropping them.
            if (location.getWorld() == null) {
                unloadedChests.put(key, owner.toString());
                continue;
            }
            lazyChests.put(location, owner);
        }
        getLogger().info("Lazy Chest data loaded.");
    }

    private void saveLazyChestData() {
        // Both fields are null when `onEnable` stopped before `loadLazyChestData`.
        if (lazyChestDataConfig == null || lazyChestDataFile == null) {
            getLogger().severe("Lazy Chest data configuration or file is null, cannot save data.");
            return;
        }

        getLogger().info("Saving lazy chest data...");
        // A fresh configuration means removed chests disappear from the file. Unloaded-world
        // entries go in first, and loaded chests with the same key overwrite them.
        lazyChestDataConfig = new YamlConfiguration();
        unloadedChests.forEach(lazyChestDataConfig::set);
        for (Map.Entry<Location, UUID> entry : lazyChests.entrySet()) {
            lazyChestDataConfig.set(locationToString(entry.getKey()), entry.getValue().toString());
        }
        try {
            lazyChestDataConfig.save(lazyChestDataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getLogger().info("Lazy Chest data saved.");
    }

    public Economy getEconomy() {
        return economy;
    }

    public Map<String, Double> getItemPrices() {
        return itemPrices;
    }

    public Map<Location, UUID> getLazyChests() {
        return lazyChests;
    }

    public boolean isLazyChest(Block block) {
        if (block.getType() != Material.CHEST) {
            return false;
        }
        BlockState state = block.getState();
        if (!(state instanceof Chest chest)) {
            return false;
        }
        // Only the block's custom name is checked here, not whether the location has an owner.
        return chest.getCustomName() != null && chest.getCustomName().equals(ChatColor.GOLD + "Lazy Chest");
    }

    public boolean isOwner(Location location, UUID owner) {
        // False when the location has no entry, as well as when the stored owner differs.
        return lazyChests.containsKey(location) && lazyChests.get(location).equals(owner);
    }

    public void addLazyChest(Location location, UUID owner) {
        lazyChests.put(location, owner);
        getLogger().info("Lazy Chest added at " + location + " for owner " + owner);
    }

    public void removeLazyChest(Location location) {
        lazyChests.remove(location);
        getLogger().info("Lazy Chest removed at " + location);
    }

    public UUID getOwner(Location location) {
        return lazyChests.get(location);
    }

    private String locationToString(Location location) {
        // A chest in world "world" at 10, 64, -5 becomes "world,10,64,-5", the inverse of
        // `stringToLocation`.
        return location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    private Location stringToLocation(String str) {
        String[] parts = str.split(",");
        // The integer constructor leaves yaw and pitch at zero, so the result equals the block
        // location used as a map key.
        return new Location(Bukkit.getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    public void sellItem(double amount) {
        // Fed by the listener for every sale and drained by the five-minute broadcast in
        // `onEnable`.
        totalSold += amount;
    }
}
