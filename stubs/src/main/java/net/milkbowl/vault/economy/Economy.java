// Stand-in for Vault's Economy service: a money balance per player. The stand-in server registers an
// in-memory provider in the economy plug-in's place.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	double getBalance(Player player);

	/**
	 * Vault's withdrawPlayer returns an EconomyResponse; this one returns nothing.
	 */
	void withdrawPlayer(Player player, double amount);

	void depositPlayer(Player player, double amount);
}
