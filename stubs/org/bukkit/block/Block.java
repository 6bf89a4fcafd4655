// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Block {

    private final Location location;
    /**
     * The inventory stays when the type changes, whereas in Bukkit only a container block has one.
     */
    private final Inventory inventory = new Inventory(() -> getState() instanceof Chest chest ? chest : null);
    private Material type = Material.AIR;
    String customName;

    public Block(Location location) { this.location = location; }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public BlockState getState() { return type == Material.CHEST ? new Chest(this) : new BlockState(this); }
    public Location getLocation() { return location; }
    Inventory getInventory() { return inventory; }
}
