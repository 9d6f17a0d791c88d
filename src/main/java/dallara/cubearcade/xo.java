/*
 * Runs a two-player noughts-and-crosses match with an optional money stake, shown to each player
 * as a chest menu. A command either sends an invite, stored under the invitee's name in invites
 * and invitesbet, or lets the invitee accept or deny it. Accepting rechecks both balances and
 * starts the game with a random first mover. Opening a game withdraws each stake, registers both
 * players in Main.playing and Main.menu, and schedules a per-tick countdown task whose id keys
 * xocd and boards. The stopGame overloads cancel that task, clear the shared state and pay the
 * winner twice the stake; the three-argument one can also refund both stakes as a draw.
 */
package dallara.cubearcade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class xo {
	/**
	 * Shared generator that decides which player moves first.
	 */
	static Random RANDOM = new Random();
	/**
	 * Maps an invitee's name to the inviter's name; keying by invitee lets a player hold at most
	 * one pending invite.
	 */
	public static HashMap<String, String> invites = new HashMap<>();
	/**
	 * Stake of each pending invite, keyed like invites; 0 means a free game.
	 */
	public static HashMap<String, Long> invitesbet = new HashMap<>();

	/**
	 * args[0] is accept, deny, or otherwise the name of the player to invite, with an optional
	 * stake in args[1].
	 */
	public static void commands(Player p, String[] args) {
		if(args.length == 0) {
			p.sendMessage(Utils.msg("arcade.xo.using"));
		}else {
			if(args[0].equals("accept")) {
				accept(p);
			}else if(args[0].equals("deny")) {
				deny(p);
			}else {
				invite(p, args);
			}
		}
	} private static void accept(Player p) {
		// Here p is the invitee, and the stored value is the inviter's name.
		if(!invites.containsKey(p.getName())) {
			p.sendMessage(Utils.msg("arcade.messages.hasnotinvite"));
		}else {
			Player to = Bukkit.getPlayer(invites.get(p.getName()));
			p.sendMessage(Utils.msg("arcade.messages.accept.me"));
			if(to != null) {
				// An inviter already in another game cancels the invite.
				if(Main.playing.contains(to.getName())) {
					invites.remove(p.getName());
					invitesbet.remove(p.getName());
					p.sendMessage(Utils.msg("arcade.messages.cancel.isplaying"));
				}else {
					// Balances are checked again because they may have changed since the invite;
					// on either failure the invite entries stay in place.
					long bet = invitesbet.get(p.getName());
					if(Main.economy.getBalance(p) < bet) {
						p.sendMessage(Utils.msg("arcade.messages.cancel.bet2"));
					}else if(Main.economy.getBalance(to) < bet) {
						p.sendMessage(Utils.msg("arcade.messages.cancel.bet3").replace("%player%", to.getName()));
					}else {
						start(p, to, bet);
					}
				}
			}else {
				p.sendMessage(Utils.msg("arcade.messages.cancel.offline"));
				invites.remove(p.getName());
				invitesbet.remove(p.getName());
			}
		}
	} private static void deny(Player p) {
		if(!invites.containsKey(p.getName())) {
			p.sendMessage(Utils.msg("arcade.messages.hasnotinvite"));
		}else {
			Player to = Bukkit.getPlayer(invites.get(p.getName()));
			p.sendMessage(Utils.msg("arcade.messages.deny.me"));
			if(to != null) {
				to.sendMessage(Utils.msg("arcade.messages.deny.invited").replace("%player%", p.getName()));
			}
			invites.remove(p.getName());
			invitesbet.remove(p.getName());
		}
	} private static void invite(Player p, String[] args) {
		// Checks run in order: target online, not self, sql.isToggle true, not playing, no pending
		// invite; the first failure sends its message and stops.
		Player to = Bukkit.getPlayer(args[0]);
		if(to == null) {
			p.sendMessage(Utils.msg("arcade.messages.offline"));
		}else if(to == p) {
			p.sendMessage(Utils.msg("arcade.messages.itsme"));
		}else if(!sql.isToggle(to.getName())) {
			p.sendMessage(Utils.msg("arcade.messages.toggle"));
		}else if(Main.playing.contains(to.getName())) {
			p.sendMessage(Utils.msg("arcade.messages.isplaying"));
		}else if(invites.containsKey(to.getName())) {
			p.sendMessage(Utils.msg("arcade.messages.isinvited"));
		}else {
			long bet = 0;
			// Without a stake argument bet stays 0; with args {"name", "100"} the stake is 100
			// once both balances cover it.
			if(args.length >= 2) {
				if(!Utils.checkNumber(args[1])) {
					p.sendMessage(Utils.msg("arcade.messages.bet0"));
					return;
				}else {
					bet = Long.parseLong(args[1]);
					if(bet < 1) {
						p.sendMessage(Utils.msg("arcade.messages.bet1"));
						return;
					}else if(Main.economy.getBalance(p) < bet) {
						p.sendMessage(Utils.msg("arcade.messages.bet2"));
						return;
					}else if(Main.economy.getBalance(to) < bet) {
						p.sendMessage(Utils.msg("arcade.messages.bet3").replace("%player%", to.getName()));
						return;
					}
				}
			}
			p.sendMessage(Utils.msg("arcade.messages.complete").replace("%player%", to.getName()));
			String betstr;
			// betstr is only the text shown in the invitee's notification.
			if(bet > 0) {
				betstr = Utils.msg("arcade.bet.money").replace("%amount%", Utils.format(bet));
			}else {
				betstr = Utils.msg("arcade.bet.free");
			}
			to.sendMessage(Utils.msg("arcade.xo.notif", new String[] {"%player%", p.getName(), "%bet%", betstr}));
			Utils.playSound(to, "BLOCK_NOTE_PLING:1:1.3");
			invites.put(to.getName(), p.getName());
			invitesbet.put(to.getName(), bet);
		}
	} private static void start(Player p1, Player p2, long bet) {
		// p1 is the invitee, so its pending entries are cleared before both players are marked as
		// playing.
		invites.remove(p1.getName());
		invitesbet.remove(p1.getName());
		Main.playing.add(p1.getName());
		Main.playing.add(p2.getName());
		p2.sendMessage(Utils.msg("arcade.messages.accept.invited").replace("%player%", p1.getName()));
		Utils.playSound(p2, "BLOCK_NOTE_PLING:1:1.3");
		// nextInt(2) yields 0 or 1, so each player is equally likely to open the game as first.
		if(RANDOM.nextInt(2) == 1) openGame(p1, p2, bet);
		else openGame(p2, p1, bet);
	} public static HashMap<Integer, Integer> xocd = new HashMap<>();
	/**
	 * Board of each game, keyed by task id, all cells 0 at the start.
	 */
	public static HashMap<Integer, int[][]> boards = new HashMap<>();
	/**
	 * Task ids, as strings, of games that stopGame(int, Player, Player) settles as a draw.
	 */
	public static List<String> draw = new ArrayList<>();
	private static void openGame(Player first, Player second, long bet) {
		// Each title names the opponent; 6 rows give slots 0 to 53.
		Inventory inv1 = Utils.createInv(Utils.msg("arcade.xo.menu.title", new String[] {"%player%", second.getName()}), 6);
		Inventory inv2 = Utils.createInv(Utils.msg("arcade.xo.menu.title", new String[] {"%player%", first.getName()}), 6);
		ItemStack is1 = Utils.createItem(160, 15, "§f");
		ItemStack is2 = Utils.createItem(160, 7, "§f");
		// Border and side panels of the board, the top row stays free
		for(int i = 0; i < 54; i++) {
			// Rows 1 and 5 (i/9%4 == 1) and columns 0 and 8 get is1; in rows 2-4 columns 1, 2, 6
			// and 7 get is2, leaving columns 3-5 empty for the field.
			if(i/9 >= 1) {
				if(i/9%4 == 1 || i%9%8 == 0) {
					inv1.setItem(i, is1);
					inv2.setItem(i, is1);
				}else {
					if(i%9 == 1 || i%9 == 2 || i%9 == 6 || i%9 == 7) {
						inv1.setItem(i, is2);
						inv2.setItem(i, is2);
					}
				}
			}
		}
		int[] results = sql.getResults(first.getName());
		// The message is split on newlines: the first line becomes the skull's name, the rest its
		// lore; results gives wins, draws and losses in that order.
		List<String> lore = new ArrayList<>(Arrays.asList(Utils.msg("arcade.xo.menu.player", new String[] {"%player%", first.getName(), "%wins%", results[0]+"", "%draws%", results[1]+"", "%loses%", results[2]+""}).split("\n")));
		String name = lore.get(0);
		lore.remove(0);
		ItemStack sk1 = Utils.createSkull(first.getName(), name, lore, 1);
		results = sql.getResults(second.getName());
		lore = new ArrayList<>(Arrays.asList(Utils.msg("arcade.xo.menu.player", new String[] {"%player%", second.getName(), "%wins%", results[0]+"", "%draws%", results[1]+"", "%loses%", results[2]+""}).split("\n")));
		name = lore.get(0);
		lore.remove(0);
		ItemStack sk2 = Utils.createSkull(second.getName(), name, lore, 1);
		// A one-element array lets the anonymous Runnable read the task id, which is only known
		// once scheduling returns.
		int[] sch = new int[1];
		// Runs every tick after a 20-tick delay, so the countdown is already in xocd when it first
		// runs.
		sch[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.plugin, new Runnable() {
			@Override
			public void run() {
				// Acts once every 20 ticks; the item amount becomes remaining/20, so 1180 shows 59
				// and 1160 shows 58.
				if(xocd.get(sch[0]) % 20 == 0) {
					Inventory inv = first.getOpenInventory().getTopInventory();
					ItemStack is = inv.getItem(4);
					if(is != null) {
						// With a concrete item at slot 4 in first's menu, an amount of 1 or less
						// ends the game through stopGame(Player), settled by first's turn flag.
						if(is.getType().name().contains("CONCRETE")) {
							if(is.getAmount() <= 1) {
								stopGame(first);
								return;
							}else is.setAmount(xocd.get(sch[0])/20);
						}else if(xocd.get(sch[0]) == -60) {
							stopGame(sch[0], first, second);//Таймаут
						}
					}
					inv = second.getOpenInventory().getTopInventory();
					is = inv.getItem(4);
					if(is != null) {
						// The second player's counter is only refreshed while above 1.
						if(is.getType().name().contains("CONCRETE") && is.getAmount() > 1) {
							is.setAmount(xocd.get(sch[0])/20);
						}
					}
				}
				// The guard skips the decrement once stopGame has removed the entry.
				if(xocd.containsKey(sch[0])) xocd.put(sch[0], xocd.get(sch[0])-1);
			}
		}, 20, 1);
		// 1180 ticks match the 59 items the counter shows after its first refresh.
		xocd.put(sch[0], 1180);
		boards.put(sch[0], new int[][] {new int[3], new int[3], new int[3]});
		// 3x3 playing field starts at slot 21
		for(int i = 0; i < 9; i++) {
			inv1.setItem(i, Utils.createItem(160, 5, "§aВаш ход"));
			// i/3*6 jumps to the next row: i=0..2 give 21-23, 3..5 give 30-32, 6..8 give 39-41.
			inv1.setItem(21+i+(i/3*6), Utils.createItem(160, 8, "§aВаш ход", Arrays.asList("§7Нажмите, чтобы сделать ход"),true));
		}
		// Slot 4 holds the countdown item, 60 at the start, which the task recognises by its
		// CONCRETE type name.
		inv1.setItem(4, Utils.createItem(251, 5, 60, "§aВаш ход"));
		// Own skull at 28 and opponent's at 34; the second menu swaps them.
		inv1.setItem(28, sk1); inv1.setItem(34, sk2);
		first.openInventory(inv1);
		// Menu state: game, role, task id, turn flag, opponent, bet
		Main.menu.put(first.getName(), "xo,first,"+sch[0]+",1,"+second.getName()+","+bet);
		// The stake is withdrawn only after the menu opens; stopGame later pays it out or refunds
		// it.
		if(bet > 0) Main.economy.withdrawPlayer(first, bet);
		for(int i = 0; i < 9; i++) {
			inv2.setItem(i, Utils.createItem(160, 14, "§cХод противника"));
			inv2.setItem(21+i+(i/3*6), Utils.createItem(160, 8, "§cХод противника"));
		}
		inv2.setItem(4, Utils.createItem(251, 14, 60, "§cХод противника"));
		inv2.setItem(28, sk2);
		inv2.setItem(34, sk1);
		second.openInventory(inv2);
		// The second player starts with turn flag 0.
		Main.menu.put(second.getName(), "xo,second,"+sch[0]+",0,"+first.getName()+","+bet);
		if(bet > 0) Main.economy.withdrawPlayer(second, bet);
	}

	/**
	 * Ends the game with the given task id, reading turn flag and stake from first's entry before
	 * removing both entries. A draw refunds each stake; turn flag 1 makes first lose and pays
	 * second bet*2, otherwise the reverse.
	 */
	protected static void stopGame(int sch, Player first, Player second) {
		String[] entry = Main.menu.get(first.getName()).split(",");
		String step = entry[3];
		long bet = Long.parseLong(entry[5]);
		Bukkit.getScheduler().cancelTask(sch);
		Main.menu.remove(second.getName());
		Main.menu.remove(first.getName());
		first.closeInventory();
		second.closeInventory();
		Main.playing.remove(first.getName());
		Main.playing.remove(second.getName());
		// Draws are matched by the task id as a string, then removed from the list.
		if(draw.contains(sch+"")) {
			Main.economy.depositPlayer(first, bet);
			Utils.sendTitle(first, Utils.msg("arcade.messages.stopgame.draw.title").replace("%player%", second.getName()));
			sql.draw(first, second);
			Main.economy.depositPlayer(second, bet);
			Utils.sendTitle(second, Utils.msg("arcade.messages.stopgame.draw.title").replace("%player%", first.getName()));
			draw.remove(sch+"");
		}else if(step.equals("1")) {
			sql.lose(first);
			Utils.sendTitle(first, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", second.getName()));
			sql.win(second);
			Utils.sendTitle(second, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", first.getName()));
			Main.economy.depositPlayer(second, bet*2);
		}else {
			sql.lose(second);
			Utils.sendTitle(second, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", first.getName()));
			sql.win(first);
			Utils.sendTitle(first, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", second.getName()));
			Main.economy.depositPlayer(first, bet*2);
		}
		xocd.remove(sch);
	}

	/**
	 * Ends a game from one player's entry: entry[2] is the task id, entry[4] the opponent looked
	 * up by name. Turn flag 1 makes this player lose; otherwise the opponent loses.
	 */
	protected static void stopGame(Player player) {
		String[] entry = Main.menu.get(player.getName()).split(",");
		int sch = Integer.parseInt(entry[2]);
		String step = entry[3];
		String enemy = entry[4];
		long bet = Long.parseLong(entry[5]);
		Bukkit.getScheduler().cancelTask(sch);
		Player other = Bukkit.getPlayer(enemy);
		Main.menu.remove(other.getName());
		Main.menu.remove(player.getName());
		player.closeInventory();
		other.closeInventory();
		Main.playing.remove(player.getName());
		Main.playing.remove(other.getName());
		if(step.equals("1")) {
			sql.lose(player);
			Utils.sendTitle(player, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", other.getName()));
			sql.win(other);
			Utils.sendTitle(other, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", player.getName()));
			// Both stakes were withdrawn when the game opened, so the winner gets bet*2.
			Main.economy.depositPlayer(other, bet*2);
		}else {
			sql.lose(other);
			Utils.sendTitle(other, Utils.msg("arcade.messages.stopgame.lose.title").replace("%player%", player.getName()));
			sql.win(player);
			Utils.sendTitle(player, Utils.msg("arcade.messages.stopgame.win.title").replace("%player%", other.getName()));
			Main.economy.depositPlayer(player, bet*2);
		}
		// Dropping the countdown makes the tick task's guard skip further decrements.
		xocd.remove(sch);
	}
}
