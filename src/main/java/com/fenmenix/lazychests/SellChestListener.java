/*
 * Sells priced items placed in Lazy Chests and pays each chest's owner. Sales are triggered by an
 * owner clicking in the chest, by items moved into it, and by a once-per-second sweep over every
 * registered chest. All three paths go through `processItemsInChest`, which pays the owner and
 * adds each sale to a per-material tally and a running total. A five-minute task sends these
 * totals to all online players and then resets them.
 */
package com.fenmenix.lazychests;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class SellChestListener implements Listener {

    private final Lazychests plugin;
    private static final DecimalFormat currencyFormat = new DecimalFormat("#.##"); // Cache DecimalFormat for reuse
    /**
     * Both totals cover only the current five-minute window and are cleared after each report.
     */
    private double totalEarnings = 0.0;
    private final Map<Material, Double> itemEarnings = new HashMap<>();

    public SellChestListener(Lazychests plugin) {
        this.plugin = plugin;
        // Both repeating tasks start as soon as the listener is constructed, so the plugin's
        // prices and chest data must already be loaded.
        startChestProcessingTask();
        startEarningsMessageTask();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory inventory = event.getInventory();
        if (inventory.getHolder() instanceof Chest chest) {
            if (plugin.isLazyChest(chest.getBlock())) {
                UUID owner = plugin.getOwner(chest.getLocation());
                HumanEntity whoClicked = event.getWhoClicked(); // Avoid multiple calls
                // The click is cancelled when the chest has no recorded owner. Only clickers that
                // are `Player`s are compared with the owner; any other `HumanEntity` passes once
                // an owner exists.
                if (owner == null || (whoClicked instanceof Player player && !plugin.isOwner(chest.getLocation(), player.getUniqueId()))) {
                    whoClicked.sendMessage(ChatColor.RED + "Unauthorized access to Lazy Chest.");
                    event.setCancelled(true);
                    return;
                }
                processItemsInChest(chest);
            }
        }
    }

    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Directly check if the destination is a Chest
        if (event.getDestination().getHolder() instanceof Chest chest) {
            if (plugin.isLazyChest(chest.getBlock())) {
                processItemsInChest(chest);
            }
        }
    }

    private void startChestProcessingTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 20 ticks; entries whose block is no longer a chest are skipped.
                for (Map.Entry<Location, UUID> entry : plugin.getLazyChests().entrySet()) {
                    if (entry.getKey().getBlock().getState() instanceof Chest chest) {
                        processItemsInChest(chest);
                    }
                }
            }
        }.runTaskTimer(plugin, 0, 20); // Every second (20 ticks)
    }

    private void startEarningsMessageTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // 5 * 60 * 20 = 6000 ticks. Windows without sales send nothing and leave the
                // totals untouched.
                if (totalEarnings > 0) {
                    StringBuilder message = new StringBuilder();
                    String earningsText = ChatColor.GREEN + "Total items sold in the last 5 minutes:\n";
                    for (Map.Entry<Material, Double> entry : itemEarnings.entrySet()) {
                        String itemName = entry.getKey().name();
                        String itemTotal = currencyFormat.format(entry.getValue());
                        // One line per material, for example "COBBLESTONE: 37 currency". The
                        // "#.##" format keeps at most two decimals and drops a trailing ".0".
                        earningsText += ChatColor.GREEN + itemName + ": " + itemTotal + " currency\n";
                    }
                    String formattedTotalEarnings = currencyFormat.format(totalEarnings);
                    earningsText += ChatColor.GREEN + "Total: " + formattedTotalEarnings + " currency\n";
                    String bar = ChatColor.DARK_PURPLE + "-----------------------------------";
                    message.append(bar).append("\n").append(earningsText).append(bar);
                    Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage(message.toString()));
                    // The reset happens after the send, so the next window starts from zero.
                    totalEarnings = 0.0;
                    itemEarnings.clear();
                }
            }
        }.runTaskTimer(plugin, 0, 5 * 60 * 20); // Every five minutes
    }

    private void processItemsInChest(Chest chest) {
        Location chestLocation = chest.getLocation();
        UUID owner = plugin.getOwner(chestLocation);
        // Chests without an owner entry are left untouched, even if they carry the Lazy Chest
        // name.
        if (owner == null) {
            return;
        }
        Inventory inventory = chest.getInventory();
        Map<Material, Integer> itemsToSell = new HashMap<>();
        for (ItemStack item : inventory.getContents()) {
            // Prices are looked up by material name; unpriced items stay in the chest.
            if (item != null && plugin.getItemPrices().containsKey(item.getType().name())) {
                // Stacks of the same material are summed, so stacks of 64 and 10 cobblestone are
                // sold as 74.
                itemsToSell.merge(item.getType(), item.getAmount(), Integer::sum);
                inventory.remove(item); // Remove the item once it is queued for sale
            }
        }
        for (Map.Entry<Material, Integer> entry : itemsToSell.entrySet()) {
            Material itemType = entry.getKey();
            int amount = entry.getValue();
            double pricePerItem = plugin.getItemPrices().get(itemType.name());
            // For example, 74 cobblestone at 0.5 each gives 37.0, which is added to both totals
            // and to the per-material tally and paid to the owner.
            double itemTotal = pricePerItem * amount;
            totalEarnings += itemTotal;
            plugin.sellItem(itemTotal);
            itemEarnings.put(itemType, itemEarnings.getOrDefault(itemType, 0.0) + itemTotal);
            // The owner is paid whether online or not.
            plugin.getEconomy().depositPlayer(Bukkit.getOfflinePlayer(owner), itemTotal);
        }
    }
}
