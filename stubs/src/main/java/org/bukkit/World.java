// Stand-in for Bukkit's World: the stand-in server has one, named "world".
package org.bukkit;

public class World {
}
