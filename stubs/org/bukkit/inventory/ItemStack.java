// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private String displayName;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    /**
     * Only a display name counts here, unlike Bukkit.
     */
    public boolean hasItemMeta() { return displayName != null; }

    /**
     * Never null, unlike Bukkit for AIR.
     */
    public ItemMeta getItemMeta() {
        ItemMeta meta = new ItemMeta();
        meta.setDisplayName(displayName);
        return meta;
    }

    public void setItemMeta(ItemMeta meta) { displayName = meta.getDisplayName(); }
    @Override
    public String toString() { return type + " x" + amount + (displayName == null ? "" : " " + displayName); }
}
