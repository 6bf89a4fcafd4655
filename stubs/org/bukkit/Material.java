// Stand-in for Bukkit's Material: the chest, the priced items and DIRT.
package org.bukkit;

public enum Material {
    AIR, CHEST, STONE, COBBLESTONE, IRON_INGOT, DIRT
}
