// Stand-in for Bukkit's Material: the item types the plug-in's menus use, with their 1.12 ids.
package org.bukkit;

public enum Material {
	STAINED_GLASS_PANE(160), CONCRETE(251), SKULL_ITEM(397);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
