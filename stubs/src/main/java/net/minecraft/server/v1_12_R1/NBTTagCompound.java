// Stand-in for the Minecraft server's NBTTagCompound: named tags in order.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;

public class NBTTagCompound extends LinkedHashMap<String, Object> {
	public void setString(String key, String value) {
		put(key, value);
	}

	public void set(String key, Object value) {
		put(key, value);
	}
}
