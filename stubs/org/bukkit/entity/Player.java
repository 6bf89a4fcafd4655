// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A class here, but an interface in Bukkit.
 */
public class Player implements HumanEntity, OfflinePlayer, InventoryHolder {

    private final String name;
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory(() -> this);

    public Player(String name) {
        this.name = name;
        // Offline-mode servers derive player UUIDs by this same formula.
        uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() { return name; }
    @Override
    public UUID getUniqueId() { return uniqueId; }
    @Override
    public Inventory getInventory() { return inventory; }
    @Override
    public void sendMessage(String message) { Server.print("[" + name + "] " + message); }
}
