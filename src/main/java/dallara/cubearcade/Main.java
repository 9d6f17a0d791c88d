/*
 * Runs two-player tic-tac-toe matches with a bet, played in chest menus, paying out through the
 * Vault economy and recording results through sql. menu maps each player's name to a
 * comma-separated state. clickMenu reads that state on every move and rewrites both players'
 * entries. closeMenu ends the match and settles it. Board cells and the game-over flag live in
 * xo's shared maps, keyed by a board number that is also the id of a scheduler task cancelled at
 * close. Commands lead to help text, a per-player toggle or xo.commands.
 */
package dallara.cubearcade;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	public static FileConfiguration config;
	public static Plugin plugin;
	/**
	 * Names of players in a match; quit and closeMenu remove a player's name from it.
	 */
	public static List<String> playing = new ArrayList<String>();
	public static Economy economy;
	 
	public void onEnable(){
		// If no Vault economy provider is registered, economy stays null.
		setupEconomy();
		Bukkit.getPluginManager().registerEvents(this, this);
		plugin = this;
		if(!getDataFolder().exists()){ getDataFolder().mkdirs(); }
		saveDefaultConfig();
		config = getConfig();
		try {
			// A database failure here is only printed, so the plugin still enables.
			sql.getInstance();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void onDisable(){
		// Closing a menu holder's inventory fires InventoryCloseEvent, so closeMenu settles each
		// running match before shutdown.
		for(Player p : Bukkit.getOnlinePlayers()){
			if(menu.containsKey(p.getName())) p.closeInventory();
		}
		
	}
	
	public boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null)
			economy = economyProvider.getProvider();

		return economy != null;
	}

	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) { 
		if(cmd.getName().equalsIgnoreCase("cubearcade")){
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("arcade")){
			if(args.length == 0){
				s.sendMessage(Utils.msg("help"));
			}else if(args[0].equals("toggle") && s instanceof Player){
				// Flips the stored toggle, and the reply key ends in the new value, e.g.
				// arcade.toggle.false.
				boolean toggle = !sql.isToggle(s.getName());
				sql.toggle((Player) s, toggle);
				s.sendMessage(Utils.msg("arcade.toggle."+toggle));
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("xo")) {
			if(s instanceof Player) xo.commands((Player) s, args);
			return true;
		}
		return false;
	}
	
	@EventHandler
	public void quit(PlayerQuitEvent e){
		Player p = e.getPlayer();
		if(playing.contains(p.getName())){ playing.remove(p.getName()); }
		// invites and invitesbet are keyed by the same name, so both entries are dropped together.
		if(xo.invites.containsKey(p.getName())){ xo.invites.remove(p.getName()); xo.invitesbet.remove(p.getName()); }
	}
	
	/**
	 * Player name to "xo,type,sch,step,enemy,bet": type is first or second, sch is the board
	 * number, step 1 means it is this player's turn and 0 that it is not, and enemy is the
	 * opponent's name.
	 */
	public static HashMap<String, String> menu = new HashMap<String, String>();
	
	@EventHandler
	public void clickMenu(InventoryClickEvent e){
		Player p = (Player) e.getWhoClicked();
		ItemStack current = e.getCurrentItem();
		if(menu.containsKey(p.getName())){
			// Every click by a player with a menu entry is cancelled, so no item can be moved or
			// taken.
			e.setCancelled(true);
			String[] entry = menu.get(p.getName()).split(",");
			if(entry[0].equals("xo")){
				String type = entry[1];
				int sch = Integer.parseInt(entry[2]); 
				String step = entry[3];
				String enemy = entry[4];
				long bet = Long.parseLong(entry[5]);
				// A move counts only on the player's turn, inside the chest, on the free-cell item
				// (id 160, data 8) that the waiting branches below place on empty cells.
				if(step.equals("1") && e.getClickedInventory() != null && e.getClickedInventory().getType() == InventoryType.CHEST && 
						current.getTypeId() == 160 && current.getData().getData() == 8){
					// A negative value marks a finished game, so further clicks do nothing.
					if(xo.xocd.get(sch) < 0){ return; }
					xo.xocd.put(sch, 1219);
					// The mover's step becomes 0 here; the opponent's entry gets step 1 further
					// down.
					menu.put(p.getName(), entry[0]+","+type+","+sch+","+0+","+enemy+","+bet);
					// Maps a chest slot in the 3x3 block at columns 3 to 5 of rows 2 to 4 to a
					// cell 0 to 8: slot 31 is row 3, so 31-21-6 = 4, the centre.
					int g = e.getSlot() -21  - (6*((e.getSlot()/9)-2));
					xo.boards.get(sch)[g/3][g%3] = (type.equals("first")) ? 1 : 2;
					// The draw is computed first, but the win branch is tested first, so a full
					// board that also has a line counts as a win.
					boolean stopGameWithDraw = checkDraw(xo.boards.get(sch));
					String winCells = checkWin(sch);
					ItemStack is = Utils.getSkull(Utils.msg("arcade.xo.menu."+type+".1"));
					Inventory inv = e.getClickedInventory();
					inv.setItem(e.getSlot(), is);
					if(winCells != null){
						// -1 tells closeMenu and later clicks that the game is over.
						xo.xocd.put(sch, -1);
						for(int i = 0; i < 9; i++){
							inv.setItem(i, Utils.createItem(160, 0x5, "§a§lПОБЕДА", null, true));
							// Inverse of the slot mapping: cell 4 gives 21+4+6 = 31.
							int slot = 21 +i+(6*(i/3));
							// winCells is a string of digits, so contains tests whether cell i is
							// on the winning line.
							if(winCells.contains(i+"")){
								inv.setItem(slot, Utils.createItem(251, 0x5, "§aВаш ход", null, true));
								continue;
							}
							if(inv.getItem(slot).getType().name().contains("STAINED_GLASS_PANE")){
								inv.getItem(slot).removeEnchantment(Enchantment.ARROW_DAMAGE);
							}
						}
					}else if(stopGameWithDraw){
						xo.xocd.put(sch, -1);
						// Recorded so closeMenu refunds both bets instead of picking a winner.
						xo.draw.add(sch+"");
						for(int i = 0; i < 9; i++){
							inv.setItem(i, Utils.createItem(160, 0x4, "§e§lНИЧЬЯ", null, true));
							int slot = 21 +i+(6*(i/3));
							if(inv.getItem(slot).getType().name().contains("STAINED_GLASS_PANE")){
								inv.getItem(slot).removeEnchantment(Enchantment.ARROW_DAMAGE);
							}
						}
					}else{
						for(int i = 0; i < 9; i++){
							inv.setItem(i, Utils.createItem(160, 0xE, "§cХод противника"));
							int slot = 21 +i+(6*(i/3));
							if(inv.getItem(slot).getType().name().contains("STAINED_GLASS_PANE")){
								inv.setItem(slot, Utils.createItem(160, 0x8, "§cХод противника"));
							}
						}	
						inv.setItem(4, Utils.createItem(251, 0xE, 60, "§cХод противника"));
					}
					String dtype = "first";
					if(type.equals(dtype)) dtype = "second";
					// The opponent gets the other side and step 1, which hands them the turn.
					menu.put(enemy, entry[0]+","+dtype+","+sch+","+1+","+p.getName()+","+bet);
					ItemStack is1 = Utils.getSkull(Utils.msg("arcade.xo.menu."+dtype+".0"));
					Player p2 = Bukkit.getPlayer(enemy);
					// Mirrors the move into the same slot of the opponent's open top inventory.
					Inventory inv1 = p2.getOpenInventory().getTopInventory();
					inv1.setItem(e.getSlot(), is1);
					if(winCells != null){
						for(int i = 0; i < 9; i++){
							inv1.setItem(i, Utils.createItem(160, 0xE, "§c§lПОРАЖЕНИЕ", null, true));
							if(winCells.contains(i+"")){
								int slot = 21 +i+(6*(i/3));
								inv1.setItem(slot, Utils.createItem(251, 0xE, "§cХод противника", null, true));
							}
						}
					}else if(stopGameWithDraw){
						for(int i = 0; i < 9; i++){
							inv1.setItem(i, Utils.createItem(160, 0x4, "§e§lНИЧЬЯ", null, true));
						}
					}else{
						for(int i = 0; i < 9; i++){
							inv1.setItem(i, Utils.createItem(160, 0x5, "§aВаш ход"));
							int slot = 21 +i+(6*(i/3));
							if(inv1.getItem(slot).getType().name().contains("STAINED_GLASS_PANE")){
								inv1.setItem(slot, Utils.createItem(160, 0x8, "§aВаш ход", Arrays.asList("§7Нажмите, чтобы сделать ход"), true));
							}
						}	
						inv1.setItem(4, Utils.createItem(251, 0x5, 60, "§aВаш ход"));
					}
				}
			}
		}
	}
	
	/**
	 * The product stays nonzero only when every cell holds 1 or 2, i.e. the board is full. The
	 * indices are swapped relative to rows and columns, but all nine cells are still visited.
	 */
	private boolean checkDraw(int[][] arr){ // ничья
		int res = 1;
		for(int i = 0; i < 9; i++){
			res *= arr[i%3][i/3];
		}
		if(res != 0) return true;
		return false;
	}
	
	/**
	 * Returns the winning line as three cell indices row*3+col, e.g. arr[0][2], arr[1][2] and
	 * arr[2][2] give "258". Lines are grouped by a non-empty first cell, and null means no line is
	 * complete.
	 */
	private String checkWin(int sch){  // победа
		int[][] arr = xo.boards.get(sch);
		if(arr[0][2] > 0){
			if(arr[0][2] == arr[1][2] && arr[0][2] == arr[2][2]) return "258";
			if(arr[0][2] == arr[1][1] && arr[1][1] == arr[2][0]) return "246";
		}if(arr[0][1] > 0){
			if(arr[0][1] == arr[1][1] && arr[0][1] == arr[2][1]) return "147";
		}if(arr[0][0] > 0){
			if(arr[0][0] == arr[0][1] && arr[0][0] == arr[0][2]) return "012";
			if(arr[0][0] == arr[1][0] && arr[0][0] == arr[2][0]) return "036";
			if(arr[0][0] == arr[1][1] && arr[1][1] == arr[2][2]) return "048";
		}if(arr[1][0] > 0){
			if(arr[1][0] == arr[1][1] && arr[1][0] == arr[1][2]) return "345";
		}if(arr[2][0] > 0){
			if(arr[2][0] == arr[2][1] && arr[2][0] == arr[2][2]) return "678";
		}
		return null;
	}
	
	@EventHandler
	public void closeMenu(InventoryCloseEvent e){
		Player p = (Player) e.getPlayer();
		if(menu.containsKey(p.getName())){
			String[] entry = menu.get(p.getName()).split(",");
			if(entry[0].equals("xo")){
				int sch = Integer.parseInt(entry[2]); 
				String step = entry[3];
				String enemy = entry[4];
				long bet = Long.parseLong(entry[5]);
				// The board number doubles as the id of the match's scheduled task.
				Bukkit.getScheduler().cancelTask(sch);
				Player p2 = Bukkit.getPlayer(enemy);
				// The opponent's entry is removed before their inventory closes, so their own
				// close event finds no entry and the match is not settled twice.
				menu.remove(p2.getName());
				p2.closeInventory();
				playing.remove(p.getName());
				playing.remove(p2.getName());
				// A non-negative value means the game was still running: the player who closed
				// forfeits and the opponent receives twice the bet.
				if(xo.xocd.get(sch) >= 0){
					sql.lose(p);
					Utils.sendTitle(p, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", p2.getName()));
					sql.win(p2);
					Utils.sendTitle(p2, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", p.getName()));
					economy.depositPlayer(p2, (bet*2));
				}else if(xo.draw.contains(sch+"")){
					economy.depositPlayer(p, bet);
					sql.draw(p, p2);
					Utils.sendTitle(p, Utils.msg("arcade.messages.stopgame.draw.title").replace("%player%", p2.getName()));
					economy.depositPlayer(p2, bet);
					Utils.sendTitle(p2, Utils.msg("arcade.messages.stopgame.draw.title").replace("%player%", p.getName()));
					xo.draw.remove(sch+"");
				}else{
					// The game ended in a win, so whoever moved last won. Step 1 means the
					// opponent moved last.
					if(step.equals("1")){
						sql.lose(p);
						Utils.sendTitle(p, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", p2.getName()));
						sql.win(p2);
						Utils.sendTitle(p2, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", p.getName()));
						economy.depositPlayer(p2, (bet*2));
					}else{
						sql.lose(p2);
						Utils.sendTitle(p2, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", p.getName()));
						sql.win(p);
						Utils.sendTitle(p, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", p2.getName()));
						economy.depositPlayer(p, (bet*2));
					}
				}
				// Removes the game flag so the board number no longer reads as an active game.
				xo.xocd.remove(sch);
			}
			menu.remove(p.getName());
		}
	}
}
