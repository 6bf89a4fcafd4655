// Stand-in for Bukkit's Chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {

    private String customName;

    Chest(Block block) {
        super(block);
        customName = block.customName;
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    /**
     * Returns nothing, whereas Bukkit's update() returns a boolean.
     */
    public void update() { block.customName = customName; }
    @Override
    public Inventory getInventory() { return block.getInventory(); }
}
