// Stand-in for Bukkit's SkullMeta: a head's owner, and the declared field profile that holds its
// skin (set by reflection, as the real server's meta class allows).
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
	private String owner;
	private GameProfile profile;

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
