// Stand-in for Bukkit's InventoryType: a chest menu, or a player's own crafting grid.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST, CRAFTING
}
