// Stand-in for the Minecraft server's NBTTagList: a list of tags.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;

public class NBTTagList extends ArrayList<Object> {
}
