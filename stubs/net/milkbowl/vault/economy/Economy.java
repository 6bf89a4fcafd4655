// Stand-in for Vault's Economy.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {

    void depositPlayer(Player player, double amount);

    double getBalance(Player player);
}
