// Stand-in for the Minecraft 1.12.2 server: it holds the players, the world, the plug-in manager, the
// scheduler and the services (with an in-memory economy in Vault's place), loads one plug-in and reads
// console lines: join NAME BALANCE, NAME /COMMAND ARGS, NAME click SLOT|outside, NAME close, NAME quit,
// tick N, show NAME, stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, World> worlds = new HashMap<>();
	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager services = new ServicesManager();
	public final Economy economy = new MemoryEconomy();
	public JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
		worlds.put("world", new World());
		services.register(Economy.class, economy);
	}

	/** args[0] is the plug-in's jar (or class folder); the working folder holds plugins/NAME/. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.plugin = JavaPlugin.load(new File(args[0]), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				server.console(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.console("stop");
	}

	public ServicesManager getServicesManager() {
		return services;
	}

	public void console(String line) {
		String[] w = line.trim().split(" +");
		Player p = players.get(w[0]);
		if (w[0].equals("join")) {
			players.put(w[1], new Player(w[1]));
			// A join fires no PlayerJoinEvent here, unlike a real server; it only adds the player
			// and deposits the balance.
			economy.depositPlayer(players.get(w[1]), Double.parseDouble(w[2]));
		} else if (w[0].equals("tick")) {
			// Time moves only when a tick line is read, not twenty times a second as on a real
			// server.
			scheduler.tick(Integer.parseInt(w[1]));
		} else if (w[0].equals("show")) {
			show(players.get(w[1]));
		} else if (w[0].equals("stop")) {
			plugin.onDisable();
		} else if (p == null || w.length < 2) {
			System.out.println("Неизвестная строка: " + line);
		} else if (w[1].startsWith("/")) {
			// Every slash line goes straight to the one loaded plug-in, with no command map lookup
			// by name as on a real server.
			plugin.dispatch(p, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
		} else if (w[1].equals("click") && w[2].equals("outside")) {
			pluginManager.callEvent(new InventoryClickEvent(p, null, -999));
		} else if (w[1].equals("click")) {
			pluginManager.callEvent(new InventoryClickEvent(p, p.getOpenInventory().getTopInventory(), Integer.parseInt(w[2])));
		} else if (w[1].equals("close")) {
			p.closeInventory();
		} else if (w[1].equals("quit")) {
			p.closeInventory();
			pluginManager.callEvent(new PlayerQuitEvent(p));
			players.remove(p.getName());
		} else {
			System.out.println("Неизвестная строка: " + line);
		}
	}

	private void show(Player p) {
		Inventory inv = p.getOpenInventory().getTopInventory();
		StringBuilder out = new StringBuilder(p.getName() + ": меню «" + inv.getTitle() + "»");
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack is = inv.getItem(i);
			if (is == null)
				continue;
			out.append("\n  ").append(i).append(": ").append(is.getTypeId()).append(':').append(is.getData().getData());
			out.append(" x").append(is.getAmount()).append(is.getEnchantments().isEmpty() ? "" : " (светится)");
			if (is.getItemMeta().getDisplayName() != null)
				out.append(" ").append(is.getItemMeta().getDisplayName());
			if (is.getItemMeta().getLore() != null)
				out.append(" ").append(is.getItemMeta().getLore());
		}
		out.append("\n").append(p.getName()).append(": баланс ").append(economy.getBalance(p));
		System.out.println(out.toString().replaceAll("§.", ""));
	}

	/** The economy plug-in's part: a balance per player name, kept in memory. */
	static class MemoryEconomy implements Economy {
		private final Map<String, Double> balances = new HashMap<>();

		public double getBalance(Player p) {
			return balances.getOrDefault(p.getName(), 0D);
		}

		public void withdrawPlayer(Player p, double amount) {
			balances.put(p.getName(), getBalance(p) - amount);
		}

		public void depositPlayer(Player p, double amount) {
			balances.put(p.getName(), getBalance(p) + amount);
		}
	}
}
