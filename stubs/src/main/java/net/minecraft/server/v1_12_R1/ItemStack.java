// Stand-in for the Minecraft server's own ItemStack: id, count, data value and NBT tag.
package net.minecraft.server.v1_12_R1;

public class ItemStack {
	public final int id, count;
	public final byte data;
	private NBTTagCompound tag;

	public ItemStack(int id, int count, byte data) {
		this.id = id;
		this.count = count;
		this.data = data;
	}

	public boolean hasTag() {
		return tag != null;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}
}
