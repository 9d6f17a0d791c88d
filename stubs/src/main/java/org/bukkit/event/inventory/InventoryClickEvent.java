// Stand-in for Bukkit's InventoryClickEvent: a click on one slot of an inventory, or outside the
// window (no inventory, slot -999, no item).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player who, Inventory inventory, int slot) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return who;
	}

	public ItemStack getCurrentItem() {
		return inventory == null ? null : inventory.getItem(slot);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public Inventory getClickedInventory() {
		return inventory;
	}

	public int getSlot() {
		return slot;
	}
}
