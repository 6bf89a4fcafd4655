// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() { return server; }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    /**
     * Gives a new id-only object even when the player is online, where Bukkit returns the Player.
     */
    public static OfflinePlayer getOfflinePlayer(UUID uniqueId) { return () -> uniqueId; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static void broadcastMessage(String message) { server.broadcastMessage(message); }
}
