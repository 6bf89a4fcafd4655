// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.function.Supplier;

public class Inventory {

    private final ItemStack[] slots = new ItemStack[27];
    private final Supplier<InventoryHolder> holder;

    public Inventory(Supplier<InventoryHolder> holder) { this.holder = holder; }
    public InventoryHolder getHolder() { return holder.get(); }
    public ItemStack[] getContents() { return slots.clone(); }

    /**
     * No stacking, and when full the item is lost, whereas Bukkit returns leftovers.
     */
    public void addItem(ItemStack item) {
        int slot = Arrays.asList(slots).indexOf(null);
        if (slot >= 0) {
            slots[slot] = item;
        }
    }

    public void remove(ItemStack item) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == item) {
                slots[slot] = null;
            }
        }
    }
}
