/*
 * Static helpers for a Bukkit 1.12 plugin. They cover block-box tests and random points between
 * two corners, messages read from Main.config with placeholder substitution and & to § colour
 * conversion, and item and skull builders that mostly funnel into one createItem overload. They
 * also format Russian-pluralised durations and comma-grouped numbers, and parse sounds, titles and
 * the spawn point from delimited strings. Every helper that reads Main.config needs it loaded
 * first, and the item helpers that take an ItemStack change that stack and return it.
 */
package dallara.cubearcade;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;

import org.apache.commons.codec.binary.Base64;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Utils {
	/**
	 * Shared by randomIn; any code may reseed or replace it because it is public and mutable.
	 */
	public static Random RANDOM = new Random();

	/**
	 * Compares whole-block coordinates inclusively, and min/max lets the corners come in any
	 * order, e.g. x=5 with corners x=10 and x=3 tests 3..10 and passes; worlds are not compared.
	 */
	public static boolean LocInArea(Location loc, Location pos1, Location pos2) {
		int x1 = loc.getBlockX();
		int x2 = Integer.min(pos1.getBlockX(), pos2.getBlockX());
		int x3 = Integer.max(pos1.getBlockX(), pos2.getBlockX());
		if (x2 <= x1 && x1 <= x3) {
			int y1 = loc.getBlockY();
			int y2 = Integer.min(pos1.getBlockY(), pos2.getBlockY());
			int y3 = Integer.max(pos1.getBlockY(), pos2.getBlockY());
			if (y2 <= y1 && y1 <= y3) {
				int z1 = loc.getBlockZ();
				int z2 = Integer.min(pos1.getBlockZ(), pos2.getBlockZ());
				int z3 = Integer.max(pos1.getBlockZ(), pos2.getBlockZ());
				if (z2 <= z1 && z1 <= z3)
					return true;
				return false;
			}
			return false;
		}
		return false;
	}

	public static String msg(String path) {
		return msg(path, null);
	}

	/**
	 * s holds flat pairs (placeholder, replacement), so it needs an even length or s[i + 1]
	 * throws. A missing or empty config value yields a red diagnostic that lists what each
	 * placeholder would have become instead of substituting.
	 */
	public static String msg(String path, String[] s) {
		String ss = Main.config.getString(path, "");
		if (ss.equals("")) {
			ss = "&c&l[!] &cНе найдено сообщение: &e" + path + "&c в файле config.yml";
			if (s != null) for (int i = 0; i < s.length; i += 2)
				ss += "\n&c&l[!] &cПлейсхолдер: §f" + s[i] + "§c заменил бы на §f" + s[i + 1];
		} else if (s != null) {
			for (int i = 0; i < s.length; i += 2)
				if (s[i] != null && s[i + 1] != null)
					ss = ss.replace(s[i], s[i + 1]);
		}
		// Conversion runs after substitution, so & inside replacement values also becomes a colour
		// code.
		return ss.replace("&", "§");
	}

	/**
	 * i counts rows; multiplying by 9 keeps the size a multiple of the row width that chest
	 * inventories require.
	 */
	public static Inventory createInv(String title, int i) {
		return Bukkit.createInventory(null, i * 9, title);
	}

	/**
	 * The first line of msg becomes the display name and the remaining lines the lore, so text
	 * without a newline gives an empty lore.
	 */
	public static ItemStack setLore(ItemStack item, String msg) {
		List<String> lore = new ArrayList<>(Arrays.asList(msg.split("\n")));
		ItemMeta im = item.getItemMeta();
		im.setDisplayName(lore.get(0));
		lore.remove(0);
		im.setLore(lore);
		item.setItemMeta(im);
		return item;
	}

	/**
	 * Expects "NAME:volume:pitch", e.g. "ENTITY_PLAYER_LEVELUP:1:2" plays at volume 1 and pitch 2;
	 * an unknown name makes Sound.valueOf throw.
	 */
	public static void playSound(Player p, String soundstr) {
		String[] sound = soundstr.split(":");
		p.playSound(p.getLocation(), Sound.valueOf(sound[0]), Float.parseFloat(sound[1]), Float.parseFloat(sound[2]));
	}

	/**
	 * Per axis, length = |a - b| + 1 and centre = (a + b + 1) / 2, so the value is uniform in
	 * [min, max + 1). For example, x corners 2 and 5 give length 4 and centre 4, so x falls in [2,
	 * 6), covering both end blocks.
	 */
	public static double[] randomIn(Location pos1, Location pos2) {
		double lx = Math.abs(pos1.getX() - pos2.getX()) + 1.0D;
		double cx = (pos1.getX() + pos2.getX() + 1.0D) / 2.0D;
		double x = RANDOM.nextDouble() * lx - lx / 2.0D + cx;
		double ly = Math.abs(pos1.getY() - pos2.getY()) + 1.0D;
		double cy = (pos1.getY() + pos2.getY() + 1.0D) / 2.0D;
		double y = RANDOM.nextDouble() * ly - ly / 2.0D + cy;
		double lz = Math.abs(pos1.getZ() - pos2.getZ()) + 1.0D;
		double cz = (pos1.getZ() + pos2.getZ() + 1.0D) / 2.0D;
		double z = RANDOM.nextDouble() * lz - lz / 2.0D + cz;
		return new double[] { x, y, z };
	}

	/**
	 * Uses the same item id and data as the other skull builders; null arguments leave that part
	 * of the meta untouched.
	 */
	public static ItemStack createSkull(String player, String name, List<String> lore, int amount) {
		ItemStack is = createItem(397, 3, amount);
		SkullMeta im = (SkullMeta) is.getItemMeta();
		if (name != null)
			im.setDisplayName(name);
		if (lore != null)
			im.setLore(lore);
		if (player != null)
			im.setOwner(player);
		is.setItemMeta(im);
		return is;
	}

	public static ItemStack createItem(int id) {
		return createItem(id, 0, 1, null, null, false);
	}

	public static ItemStack createItem(int id, int data) {
		return createItem(id, data, 1, null, null, false);
	}

	public static ItemStack createItem(int id, int data, String name) {
		return createItem(id, data, 1, name, null, false);
	}

	public static ItemStack createItem(int id, int data, String name, List<String> lore) {
		return createItem(id, data, 1, name, lore, false);
	}

	public static ItemStack createItem(int id, int data, String name, List<String> lore, boolean ench) {
		return createItem(id, data, 1, name, lore, ench);
	}

	public static ItemStack createItem(int id, int data, int amount) {
		return createItem(id, data, amount, null, null, false);
	}

	public static ItemStack createItem(int id, int data, int amount, String name) {
		return createItem(id, data, amount, name, null, false);
	}

	public static ItemStack createItem(int id, int data, int amount, String name, List<String> lore) {
		return createItem(id, data, amount, name, lore, false);
	}

	/**
	 * All the id-based overloads end here. Hide flags are added when a name or lore is given; the
	 * bitwise | evaluates both operands, which is harmless here. The enchantment is applied after
	 * the meta, so a named item glows without listing it.
	 */
	public static ItemStack createItem(int id, int data, int amount, String name, List<String> lore, boolean ench) {
		// data is narrowed to a byte, so values above 127 wrap.
		ItemStack is = new ItemStack(id, amount, (short) 0, (byte) data);
		ItemMeta im = is.getItemMeta();
		if (name != null)
			im.setDisplayName(name);
		if (lore != null)
			im.setLore(lore);
		if (lore != null | name != null) {
			im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
			im.addItemFlags(ItemFlag.HIDE_DESTROYS);
			im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			im.addItemFlags(ItemFlag.HIDE_PLACED_ON);
			im.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
			im.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
		}
		is.setItemMeta(im);
		if (ench)
			is.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);
		return is;
	}

	/**
	 * asNMSCopy works on a copy, so the tag SkullOwner{Id, Properties{textures:[{Value}]}} is
	 * built there and the result comes from asBukkitCopy; value is stored exactly as passed.
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack getTextureSkull(String id, String value) {
		ItemStack is = createItem(397, 3);
		net.minecraft.server.v1_12_R1.ItemStack cis = CraftItemStack.asNMSCopy(is);
		NBTTagCompound compound = cis.hasTag() ? cis.getTag() : new NBTTagCompound();
		NBTTagCompound skullOwner = new NBTTagCompound();
		skullOwner.setString("Id", id);
		NBTTagCompound properties = new NBTTagCompound();
		NBTTagList text = new NBTTagList();
		NBTTagCompound texture = new NBTTagCompound();
		texture.setString("Value", value);
		text.add(texture);
		properties.set("textures", text);
		skullOwner.set("Properties", properties);
		compound.set("SkullOwner", skullOwner);
		cis.setTag(compound);
		return CraftItemStack.asBukkitCopy(cis);
	}

	/**
	 * An empty url returns the plain head. Otherwise a GameProfile with a fresh random UUID
	 * carries a base64 "textures" property wrapping the url. It is written into the meta's private
	 * "profile" field by reflection, and if that fails the stack trace is printed and the head
	 * comes back untextured.
	 */
	public static ItemStack getSkull(String url) {
		ItemStack head = createItem(397, 3);
		if (url.isEmpty())
			return head;

		SkullMeta headMeta = (SkullMeta) head.getItemMeta();
		GameProfile profile = new GameProfile(UUID.randomUUID(), null);
		// getBytes and new String use the platform default charset.
		byte[] encodedData = Base64.encodeBase64(String.format("{textures:{SKIN:{url:\"%s\"}}}", url).getBytes());
		profile.getProperties().put("textures", new Property("textures", new String(encodedData)));
		try {
			Field profileField = headMeta.getClass().getDeclaredField("profile");
			profileField.setAccessible(true);
			profileField.set(headMeta, profile);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e1) {
			e1.printStackTrace();
		}
		head.setItemMeta(headMeta);
		return head;
	}

	/**
	 * Unlike the id-based overload, the non-short-circuit & here adds hide flags only when both
	 * name and lore are non-null.
	 */
	public static ItemStack createItem(ItemStack is, String name, List<String> lore) {
		ItemMeta im = is.getItemMeta();
		if (name != null)
			im.setDisplayName(name);
		if (lore != null)
			im.setLore(lore);
		if (lore != null & name != null) {
			im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
			im.addItemFlags(ItemFlag.HIDE_DESTROYS);
			im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			im.addItemFlags(ItemFlag.HIDE_PLACED_ON);
			im.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
			im.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
		}
		is.setItemMeta(im);
		return is;
	}

	public static ItemStack createItem(ItemStack is, String lore) {
		return createItem(is, lore, false);
	}

	/**
	 * The first line of lore becomes the name. The enchantment is added before getItemMeta so the
	 * fetched meta already contains it, and hide flags are always applied.
	 */
	public static ItemStack createItem(ItemStack is, String lore, boolean ench) {
		if (ench)
			is.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);
		List<String> list = new ArrayList<>(Arrays.asList(lore.split("\n")));
		String name = list.get(0);
		list.remove(0);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(name);
		im.setLore(list);
		im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		im.addItemFlags(ItemFlag.HIDE_DESTROYS);
		im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		im.addItemFlags(ItemFlag.HIDE_PLACED_ON);
		im.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		im.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
		is.setItemMeta(im);
		return is;
	}

	/**
	 * -1 means the configured "forever" message. Otherwise the minutes are split into days, hours
	 * and minutes, dropping zero parts. For example, 1505 gives 1505/60/24 = 1 day, 25 % 24 = 1
	 * hour and 1505 % 60 = 5 minutes, so "1 день 1 час 5 минут".
	 */
	public static String getTimeInMinutes(long m) {
		if (m == -1L)
			return msg("forever");
		if (m < 60L)
			return formatMinutes(m % 60L);
		else if (m < 1440L)
			return formatHours(m / 60L % 60L) + ((m % 60L == 0L) ? "" : (" " + formatMinutes(m % 60L)));
		return formatDays(m / 60L / 24L) + ((m / 60L % 24L == 0L) ? "" : (" " + formatHours(m / 60L % 24L))) + ((m % 60L == 0L) ? "" : (" "
				+ formatMinutes(m % 60L)));
	}

	/**
	 * Russian plural choice: a last-two-digits value of 10..19 takes the plural form, a last digit
	 * of 1 takes the singular, and 2..4 the paucal form; for example 12 gives "дней", 21 gives
	 * "день" and 23 gives "дня".
	 */
	private static String formatDays(long h) {
		if (h % 100L < 20L && h % 100L >= 10L)
			return h + " дней";
		else if (h % 10L == 1L)
			return h + " день";
		else if (h % 10L == 2L || h % 10L == 3L || h % 10L == 4L)
			return h + " дня";
		return h + " дней";
	}

	/**
	 * Same plural rule as formatDays, applied to hours.
	 */
	private static String formatHours(long h) {
		if (h % 100L < 20L && h % 100L >= 10L)
			return h + " часов";
		else if (h % 10L == 1L)
			return h + " час";
		else if (h % 10L == 2L || h % 10L == 3L || h % 10L == 4L)
			return h + " часа";
		return h + " часов";
	}

	/**
	 * Same plural rule, with the accusative singular "минуту" for a last digit of 1.
	 */
	private static String formatMinutes(long h) {
		if (h % 100L < 20L && h % 100L >= 10L)
			return h + " минут";
		else if (h % 10L == 1L)
			return h + " минуту";
		else if (h % 10L == 2L || h % 10L == 3L || h % 10L == 4L)
			return h + " минуты";
		return h + " минут";
	}

	public static String formatColor(String msg) {
		return msg.replace("&", "§");
	}

	/**
	 * Builds comma-separated groups of three zero-padded digits, then strips up to two leading
	 * zeros from the first group. For example, 1234567 becomes "001,234,567" and then "1,234,567",
	 * and 0 becomes "000" and then "0".
	 */
	public static String format(long size) {
		String minus = "";
		if (size < 0L) {
			minus = "-";
			size = Math.abs(size);
		}
		String s = num3(size % 1000L);
		while (size >= 1000L) {
			size /= 1000L;
			s = num3(size % 1000L) + "," + s;
		}
		if (s.startsWith("0"))
			s = s.substring(1, s.length());
		if (s.startsWith("0"))
			s = s.substring(1, s.length());
		return minus + s;
	}

	public static String num3(long l) {
		if (l < 10L)
			return "00" + l;
		if (l < 100L)
			return "0" + l;
		return l + "";
	}

	/**
	 * The config value "spawn" must be "world,x,y,z,yaw,pitch"; an unloaded world name gives a
	 * Location whose world is null.
	 */
	public static Location getSpawn() {
		String[] loc = Main.config.getString("spawn").split(",");
		return new Location(Bukkit.getWorld(loc[0]), Double.parseDouble(loc[1]), Double.parseDouble(loc[2]), Double.parseDouble(loc[3]), Float.parseFloat(loc[4]), Float.parseFloat(loc[5]));
	}

	/**
	 * Walks the donate keys in config order and stops at the first group the player lacks, so keys
	 * must run from lowest to highest. For example, holding vip and elite but not premium in the
	 * order vip, premium, elite returns "vip".
	 */
	public static String getGroupPlayer(Player p) {
		String res = "default";
		for (String group : Main.config.getConfigurationSection("donate").getKeys(false)) {
			if (!p.hasPermission("group." + group))
				break;
			res = group;
		}
		return res;
	}

	/**
	 * Maps "1".."30" to enchantments in the listed order, and any other string falls back to
	 * ARROW_DAMAGE, the same as "1".
	 */
	public static Enchantment getEnchant(String id) {
		if (id.equals("1"))
			return Enchantment.ARROW_DAMAGE;
		if (id.equals("2"))
			return Enchantment.ARROW_FIRE;
		if (id.equals("3"))
			return Enchantment.ARROW_INFINITE;
		if (id.equals("4"))
			return Enchantment.ARROW_KNOCKBACK;
		if (id.equals("5"))
			return Enchantment.BINDING_CURSE;
		if (id.equals("6"))
			return Enchantment.DAMAGE_ALL;
		if (id.equals("7"))
			return Enchantment.DAMAGE_ARTHROPODS;
		if (id.equals("8"))
			return Enchantment.DAMAGE_UNDEAD;
		if (id.equals("9"))
			return Enchantment.DEPTH_STRIDER;
		if (id.equals("10"))
			return Enchantment.DIG_SPEED;
		if (id.equals("11"))
			return Enchantment.DURABILITY;
		if (id.equals("12"))
			return Enchantment.FIRE_ASPECT;
		if (id.equals("13"))
			return Enchantment.FROST_WALKER;
		if (id.equals("14"))
			return Enchantment.KNOCKBACK;
		if (id.equals("15"))
			return Enchantment.LOOT_BONUS_BLOCKS;
		if (id.equals("16"))
			return Enchantment.LOOT_BONUS_MOBS;
		if (id.equals("17"))
			return Enchantment.LUCK;
		if (id.equals("18"))
			return Enchantment.LURE;
		if (id.equals("19"))
			return Enchantment.MENDING;
		if (id.equals("20"))
			return Enchantment.OXYGEN;
		if (id.equals("21"))
			return Enchantment.PROTECTION_ENVIRONMENTAL;
		if (id.equals("22"))
			return Enchantment.PROTECTION_EXPLOSIONS;
		if (id.equals("23"))
			return Enchantment.PROTECTION_FALL;
		if (id.equals("24"))
			return Enchantment.PROTECTION_FIRE;
		if (id.equals("25"))
			return Enchantment.PROTECTION_PROJECTILE;
		if (id.equals("26"))
			return Enchantment.SILK_TOUCH;
		if (id.equals("27"))
			return Enchantment.SWEEPING_EDGE;
		if (id.equals("28"))
			return Enchantment.THORNS;
		if (id.equals("29"))
			return Enchantment.VANISHING_CURSE;
		if (id.equals("30"))
			return Enchantment.WATER_WORKER;
		return Enchantment.ARROW_DAMAGE;
	}

	/**
	 * Accepts an optional sign followed by digits, at most 10 characters in total, so "-123456789"
	 * passes while an empty string or an 11-character one fails.
	 */
	public static boolean checkNumber(String s) {
		if (s.length() > 10)
			return false;
		return s.matches("[-+]?\\d+");
	}

	/**
	 * Expects "fadeIn|stay|fadeOut|title|subtitle", with "%n%" also accepted as a separator. For
	 * example, "10|40|10|Hi|Sub" fades in over 10 ticks, stays 40 and fades out over 10; colour
	 * codes are not converted here.
	 */
	public static void sendTitle(Player p, String title) {
		String[] arr = title.replace("|", "%n%").split("%n%");
		p.sendTitle(arr[3], arr[4], Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
	}
}
