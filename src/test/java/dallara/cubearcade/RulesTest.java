/*
 * Checks the rules the jobs rest on against the same console and starting balances. It covers all
 * eight lines of three, including one that fills the board, and settling by closing. It checks
 * that invitation and accept refusals are tried in a fixed order, and the Utils helpers for
 * numbers, Russian durations, config messages, titles, spawn, groups and areas.
 */
package dallara.cubearcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Test;

/** The rules the jobs rest on: lines of three, refusals and re-checks, settling, Utils. */
public class RulesTest extends PluginTest {
	@Test
	public void everyLineOfThreeWinsAndShowsOnItsSlots() throws Exception {
		// The eight lines are three rows, three columns and two diagonals, as cell numbers 0 to 8.
		int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
		for (int[] line : lines) {
			game("");
			String x = mover();
			int[] rest = new int[2];
			// rest gets the two lowest cells outside the line, so O never completes a line; for
			// {0, 4, 8} it is {1, 2}.
			for (int cell = 0, n = 0; n < 2; cell++)
				if (cell != line[0] && cell != line[1] && cell != line[2]) rest[n++] = cell;
			play(line[0], rest[0], line[1], rest[1], line[2]);
			// The winning line's cells turn to concrete (251) in the winner's menu.
			for (int cell : line)
				assertEquals(251, slot(x, CELLS[cell]).getTypeId());
			assertEquals("§a§lПОБЕДА", slot(x, 0).getItemMeta().getDisplayName());
			// Closing settles the result at once and frees both players, so the next game()
			// invitation is not refused.
			run(x + " close");
		}
		// A winning move that fills the last cell is a win, not a draw.
		game("");
		String x = mover();
		// X plays 0, 2, 5, 7, 8 and O plays 1, 3, 4, 6, so X's ninth move both completes 2-5-8 and
		// fills the board.
		play(0, 1, 2, 3, 5, 4, 7, 6, 8);
		assertEquals("§a§lПОБЕДА", slot(x, 0).getItemMeta().getDisplayName());
		run("tick 60");
		assertTrue(last(x).startsWith("титр §a§lПОБЕДА"));
	}

	@Test
	public void closingAfterAResultSettlesIt() throws Exception {
		game("100");
		String x = mover();
		play(0, 3, 1, 4, 2);
		// Closing before the 60 ticks settles the win at once, with the same +100 and the same row
		// as the timer would give.
		run(x + " close");
		assertEquals(start(x) + 100, balance(x), 0);
		assertEquals("1,0,0,1", stats(x));
		double anna = balance("anna"), boris = balance("boris");
		game("100");
		// A draw closed early moves no money, and anna's draws field (index 1 of the row) becomes
		// 1.
		play(0, 4, 8, 1, 7, 6, 2, 5, 3);
		run("anna close");
		assertEquals(anna, balance("anna"), 0);
		assertEquals(boris, balance("boris"), 0);
		assertEquals("1", stats("anna").split(",")[1]);
	}

	@Test
	public void invitationRefusalsComeInOrder() {
		// Setup for the refusals: anna refuses invitations, and vera already has an invitation out
		// to gleb.
		run("join vera 50", "join gleb 300", "anna /arcade toggle", "vera /xo gleb");
		// Each row also fails later checks, such as the bad bet "abc". The expected message shows
		// which check comes first: online, self, toggle and already-invited before the bet text,
		// then bet ≥ 1, then the inviter's money (gleb has 300), then the target's (vera has 50).
		String[][] refusals = {
			{"vera /xo nobody abc", "§cЭтот игрок не в сети."},
			{"vera /xo vera abc", "§cНельзя пригласить самого себя."},
			{"vera /xo anna abc", "§cЭтот игрок не принимает приглашения."},
			{"vera /xo gleb abc", "§cЭтого игрока уже пригласили."},
			{"gleb /xo boris abc", "§cСтавка должна быть числом."},
			{"gleb /xo boris -5", "§cСтавка должна быть не меньше 1."},
			{"gleb /xo boris 1000", "§cУ вас не хватает денег на эту ставку."},
			{"boris /xo vera 100", "§cУ игрока §evera §cне хватает денег на эту ставку."}};
		for (String[] refusal : refusals) {
			run(refusal[0]);
			// The input line doubles as the failure message, naming the row that broke.
			assertEquals(refusal[0], refusal[1], last(refusal[0].split(" ")[0]));
		}
		// gleb accepting vera makes him busy; boris's bad bet is then refused as "playing", so the
		// busy check comes before the bet.
		run("gleb /xo accept", "boris /xo gleb abc");
		assertEquals("§cЭтот игрок сейчас играет.", last("boris"));
	}

	@Test
	public void acceptChecksAgain() {
		// vera accepts gleb and starts playing, so anna's later accept of vera's invitation is
		// refused and cancelled.
		run("join vera 50", "join gleb 300", "vera /xo anna", "gleb /xo vera", "vera /xo accept", "anna /xo accept");
		assertEquals("§cПригласивший уже играет, приглашение отменено.", last("anna"));
		run("boris /xo anna 100", "boris quit", "anna /xo accept");
		assertEquals("§cПригласивший вышел с сервера, приглашение отменено.", last("anna"));
		run("join boris 500", "boris /xo anna 100");
		// anna drops to 1000 - 950 = 50, below the 100 bet.
		server.economy.withdrawPlayer(player("anna"), 950);
		run("anna /xo accept");
		assertEquals("§cУ вас не хватает денег на ставку.", last("anna"));
		server.economy.depositPlayer(player("anna"), 950);
		server.economy.withdrawPlayer(player("boris"), 950);
		// The invitation survived the previous refusal; now anna is back at 1000 and boris at 500
		// - 950 = -450.
		run("anna /xo accept");
		assertEquals("§cУ игрока §eboris §cне хватает денег на ставку.", last("anna"));
		run("anna /xo deny", "anna /xo accept");
		assertEquals("§cУ вас нет приглашений.", last("anna"));
	}

	@Test
	public void utilsFormatNumbersAndTimes() {
		// Thousands are comma-grouped, and the sign stays in front.
		assertEquals("0", Utils.format(0));
		assertEquals("-1,234,567", Utils.format(-1234567));
		// The plural follows the last digits: 21 takes минуту, 12 (in 11 to 14) takes минут, and
		// 23 takes минуты.
		assertEquals("21 минуту", Utils.getTimeInMinutes(21));
		assertEquals("12 минут", Utils.getTimeInMinutes(12));
		assertEquals("23 минуты", Utils.getTimeInMinutes(23));
		assertEquals("2 часа", Utils.getTimeInMinutes(120));
		// 1501 minutes = 1440 + 60 + 1, one each of day, hour and minute.
		assertEquals("1 день 1 час 1 минуту", Utils.getTimeInMinutes(1501));
		assertEquals("11 дней", Utils.getTimeInMinutes(11 * 1440));
		assertTrue(Utils.checkNumber("-5"));
		assertFalse(Utils.checkNumber("1.5"));
		assertFalse(Utils.checkNumber("12345678901"));
	}

	@Test
	public void utilsReadTheConfig() {
		// Utils reads its messages from Main.config, which is set here by hand from the loaded
		// plug-in.
		Main.config = server.plugin.getConfig();
		assertEquals("навсегда", Utils.getTimeInMinutes(-1));
		assertEquals("§aПриглашение отправлено игроку §eвера§a.", Utils.msg("arcade.messages.complete", new String[] {"%player%", "вера"}));
		String missing = Utils.msg("nope", new String[] {"%a%", "b"});
		// An unknown key gives an error text that names the key and each placeholder pair it would
		// have replaced.
		assertTrue(missing.startsWith("§c§l[!] §cНе найдено сообщение: §enope"));
		assertTrue(missing.contains("Плейсхолдер: §f%a%§c заменил бы на §fb"));
		Player anna = player("anna");
		// Only the last two |-separated fields reach the player, as title and subtitle.
		Utils.sendTitle(anna, "1%n%2|3|Заголовок|Подпись");
		assertEquals("титр Заголовок / Подпись", last(anna));
		Location spawn = Utils.getSpawn();
		assertEquals(0.5, spawn.getX(), 0);
		assertEquals(64, spawn.getBlockY());
		assertEquals("default", Utils.getGroupPlayer(anna));
		anna.permissions.add("group.premium");
		// group.premium alone still gives default; only with group.vip added does the result
		// become premium.
		assertEquals("default", Utils.getGroupPlayer(anna));
		anna.permissions.add("group.vip");
		assertEquals("premium", Utils.getGroupPlayer(anna));
	}

	@Test
	public void locInAreaChecksEachAxis() {
		// a is the high corner (2, 2, 2) and b the origin; each failing point leaves the box on
		// exactly one axis.
		Location a = new Location(null, 2, 2, 2, 0, 0), b = new Location(null, 0, 0, 0, 0, 0);
		assertTrue(Utils.LocInArea(new Location(null, 1, 1, 1, 0, 0), a, b));
		assertFalse(Utils.LocInArea(new Location(null, 3, 1, 1, 0, 0), a, b));
		assertFalse(Utils.LocInArea(new Location(null, 1, -1, 1, 0, 0), a, b));
		assertFalse(Utils.LocInArea(new Location(null, 1, 1, 3.5, 0, 0), a, b));
	}
}
