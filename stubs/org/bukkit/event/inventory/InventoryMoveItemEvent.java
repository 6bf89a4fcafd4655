// Stand-in for Bukkit's InventoryMoveItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Holds only the destination, unlike Bukkit.
 */
public class InventoryMoveItemEvent {

    private final Inventory destination;

    public InventoryMoveItemEvent(Inventory destination) { this.destination = destination; }
    public Inventory getDestination() { return destination; }
}
