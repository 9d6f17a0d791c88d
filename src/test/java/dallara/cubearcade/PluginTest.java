package dallara.cubearcade;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plug-in as the stand-in server does (plugin.yml, its main class in a class loader of
 * its own, a data folder of the test's own) and drives it with console lines.
 */
public abstract class PluginTest {
	/** The board's slots, cell 0 to 8. */
	static final int[] CELLS = {21, 22, 23, 30, 31, 32, 39, 40, 41};
	/**
	 * A fresh folder for each test, so config.yml and arcade.db start empty.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	Server server;

	@Before
	public void start() throws Exception {
		// Each new Server becomes the one that Bukkit's static calls answer with.
		server = new Server();
		server.plugin = JavaPlugin.load(new File("target/classes"), dir.getRoot());
		// start(name) below relies on these balances.
		run("join anna 1000", "join boris 500");
	}

	void run(String... lines) {
		for (String line : lines) server.console(line);
	}

	Player player(String name) {
		return Bukkit.getPlayer(name);
	}

	String last(Player p) {
		List<String> received = p.received;
		// An empty string when nothing was received, so startsWith checks fail rather than throw.
		return received.isEmpty() ? "" : received.get(received.size() - 1);
	}

	String last(String name) {
		return last(player(name));
	}

	double balance(String name) {
		return server.economy.getBalance(player(name));
	}

	ItemStack slot(String name, int slot) {
		return player(name).getOpenInventory().getTopInventory().getItem(slot);
	}

	/** The player whose turn it is: slot 4 is green concrete. */
	String mover() {
		for (String name : new String[] {"anna", "boris"}) {
			ItemStack is = slot(name, 4);
			// 251 is CONCRETE; slot 4 may be empty or hold another item in the waiting player's
			// menu.
			if (is != null && is.getTypeId() == 251 && is.getData().getData() == 5) return name;
		}
		// No open menu shows the green concrete, as after both menus are closed.
		return null;
	}

	double start(String name) {
		return name.equals("anna") ? 1000 : 500;
	}

	boolean menuOpen(String name) {
		// A closed menu leaves the player's own crafting view.
		return player(name).getOpenInventory().getTopInventory().getType() == InventoryType.CHEST;
	}

	String other(String name) {
		return name.equals("anna") ? "boris" : "anna";
	}

	/** boris invites anna, anna accepts, and the 20 ticks before the timer's first run pass. */
	void game(String bet) {
		// An empty bet leaves a trailing space, which the console's trim drops, so no bet argument
		// is sent.
		run("boris /xo anna " + bet, "anna /xo accept", "tick 20");
	}

	/** The movers in turn click these cells. */
	void play(int... cells) {
		// mover() is read before each click, so the cells alternate between the players as the
		// turn passes.
		for (int cell : cells) run(mover() + " click " + CELLS[cell]);
	}

	/** wins, draws, loses and toggle of a player's row, or null without a row. */
	String stats(String name) throws SQLException {
		// A connection of its own per call, to the file the plug-in writes under the test folder.
		String url = "jdbc:sqlite:" + new File(dir.getRoot(), "plugins/CubeArcade/arcade.db");
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement ps = c.prepareStatement("SELECT wins, draws, loses, toggle FROM arcade WHERE player = ?")) {
			ps.setString(1, name);
			ResultSet r = ps.executeQuery();
			// Columns in the order of the SELECT: wins, draws, loses, toggle.
			return r.next() ? r.getInt(1) + "," + r.getInt(2) + "," + r.getInt(3) + "," + r.getInt(4) : null;
		}
	}
}
