// Stand-in for Bukkit's Inventory: slots that keep the stacks put in them.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final ItemStack[] items;
	private final String title;
	private final InventoryType type;

	public Inventory(int size, String title, InventoryType type) {
		items = new ItemStack[size];
		this.title = title;
		this.type = type;
	}

	public void setItem(int slot, ItemStack item) {
		// The caller's stack itself is kept, where CraftBukkit stores a copy.
		items[slot] = item;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public InventoryType getType() {
		return type;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}
}
