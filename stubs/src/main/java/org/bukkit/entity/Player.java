// Stand-in for Bukkit's Player: an online player of the stand-in server. Whatever the player
// receives (messages, titles, sounds) is kept in received and printed with the name in front.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player implements CommandSender {
	private final String name;
	private final InventoryView own = new InventoryView(new Inventory(5, "Crafting", InventoryType.CRAFTING));
	private InventoryView view = own;
	public final List<String> received = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();

	public Player(String name) {
		this.name = name;
	}

	private void receive(String text) {
		received.add(text);
		System.out.println((name + ": " + text.replace("\n", "\n" + name + ": ")).replaceAll("§.", ""));
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		receive(message);
	}

	/** A menu already open is closed first, with its close event. */
	public void openInventory(Inventory inv) {
		closeInventory();
		view = new InventoryView(inv);
	}

	public void closeInventory() {
		if (view == own)
			return;
		view = own;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("звук " + sound);
	}

	/**
	 * Always 0, 64, 0 here; Bukkit gives where the player stands.
	 */
	public Location getLocation() {
		return new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		receive("титр " + title + " / " + subtitle);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
}
