// Stand-in for Bukkit's ItemStack: an item by 1.12 id and data value, with amount, meta and
// enchantments. A skull (397) has a SkullMeta.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final int id;
	private final byte data;
	private int amount;
	private ItemMeta meta;
	private final Map<Enchantment, Integer> enchantments = new HashMap<>();

	/**
	 * Damage is ignored here, unlike Bukkit, which keeps it as the item's durability.
	 */
	public ItemStack(int id, int amount, short damage, Byte data) {
		this.id = id;
		this.amount = amount;
		this.data = data;
		meta = id == 397 ? new SkullMeta() : new ItemMeta();
	}

	public int getTypeId() {
		return id;
	}

	public MaterialData getData() {
		return new MaterialData(data);
	}

	public Material getType() {
		for (Material m : Material.values())
			if (m.getId() == id)
				return m;
		return null;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Returns the held meta itself, where Bukkit returns a copy.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	public void removeEnchantment(Enchantment enchantment) {
		enchantments.remove(enchantment);
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return enchantments;
	}
}
