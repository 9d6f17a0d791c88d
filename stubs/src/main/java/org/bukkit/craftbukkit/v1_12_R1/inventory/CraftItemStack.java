// Stand-in for CraftBukkit's CraftItemStack: copies between Bukkit's and the server's item stacks.
// The stand-in server draws no items, so a tag set on the server's copy does not come back.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
	public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack item) {
		return new net.minecraft.server.v1_12_R1.ItemStack(item.getTypeId(), item.getAmount(), item.getData().getData());
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack item) {
		return new ItemStack(item.id, item.count, (short) 0, item.data);
	}
}
