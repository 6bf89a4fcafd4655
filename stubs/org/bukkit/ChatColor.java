// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four of Bukkit's colours exist here.
     */
    GOLD('6'), RED('c'), GREEN('a'), DARK_PURPLE('5');

    private final char code;

    ChatColor(char code) { this.code = code; }
    @Override
    public String toString() { return "\u00a7" + code; }
}
