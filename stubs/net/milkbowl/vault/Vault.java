// Stand-in for Vault with an economy plug-in behind it, balances kept in memory.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public void onEnable() { getServer().getServicesManager().register(Economy.class, this); }

    /**
     * Returns nothing here, unlike Vault's Economy, which returns an EconomyResponse.
     */
    @Override
    public void depositPlayer(OfflinePlayer player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
    }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
}
