// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/**
 * Carries no slot, click type or item, unlike Bukkit's event.
 */
public class InventoryClickEvent {

    private final Inventory inventory;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
    }

    public Inventory getInventory() { return inventory; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
