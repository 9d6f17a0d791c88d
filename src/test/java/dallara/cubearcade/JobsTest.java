package dallara.cubearcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.Test;

/** One test a job of shared/JOBS.md, through the console as a player would type it. */
public class JobsTest extends PluginTest {
	@Test
	public void startSavesTheConfigAndMakesTheTable() throws Exception {
		// stats() returns null rather than throwing only if the arcade table exists, so the second
		// assert also shows the table was made and that joining alone writes no row.
		assertTrue(new File(dir.getRoot(), "plugins/CubeArcade/config.yml").exists());
		assertNull(stats("anna"));
	}

	@Test
	public void arcadeShowsHelp() {
		run("anna /arcade");
		assertTrue(last("anna").startsWith("§6§lCubeArcade\n"));
	}

	@Test
	public void toggleTurnsInvitationsOffAndOn() throws Exception {
		// The first toggle creates boris's row as wins, draws, loses, toggle = 0,0,0,0; toggling
		// back sets the last field to 1.
		run("boris /arcade toggle");
		assertEquals("§cВы больше не принимаете приглашения.", last("boris"));
		assertEquals("0,0,0,0", stats("boris"));
		run("anna /xo boris");
		assertEquals("§cЭтот игрок не принимает приглашения.", last("anna"));
		run("boris /arcade toggle");
		assertEquals("§aВы снова принимаете приглашения.", last("boris"));
		assertEquals("0,0,0,1", stats("boris"));
		run("anna /xo boris");
		assertTrue(last("anna").startsWith("§aПриглашение отправлено"));
	}

	@Test
	public void xoShowsUsage() {
		run("anna /xo");
		assertTrue(last("anna").startsWith("§eИспользование"));
	}

	@Test
	public void inviteNotifiesTheTargetWithTheBet() {
		run("anna /xo boris 100");
		assertEquals("§aПриглашение отправлено игроку §eboris§a.", last("anna"));
		// The invitation text is boris's first received line and the pling sound his last, so the
		// sound comes after the text.
		assertTrue(player("boris").received.get(0).contains("§eanna §aприглашает вас сыграть в крестики-нолики. Ставка: §6100 монет\n"));
		assertEquals("звук BLOCK_NOTE_PLING", last("boris"));
		run("boris /xo deny", "anna /xo boris");
		// Index 3 follows from boris's lines: 0 the first invitation, 1 its sound, 2 the deny
		// reply, 3 the new invitation without a bet.
		assertTrue(player("boris").received.get(3).contains("Ставка: §aбез ставки"));
	}

	@Test
	public void denyDropsTheInvitation() {
		run("anna /xo boris", "boris /xo deny");
		assertEquals("§cВы отклонили приглашение.", last("boris"));
		assertEquals("§eboris §cотклонил ваше приглашение.", last("anna"));
		run("boris /xo accept");
		assertEquals("§cУ вас нет приглашений.", last("boris"));
	}

	@Test
	public void acceptOpensTheGameAndTakesTheStakes() {
		// boris invites anna for 100, and accepting takes both stakes: 1000 - 100 = 900 and 500 -
		// 100 = 400.
		game("100");
		assertEquals(900, balance("anna"), 0);
		assertEquals(400, balance("boris"), 0);
		String first = mover();
		assertEquals(397, slot(first, 28).getTypeId());
		assertEquals("§eanna", slot("anna", 28).getItemMeta().getDisplayName());
		assertEquals("§7Победы: §a0", slot("anna", 28).getItemMeta().getLore().get(0));
		for (int cell : CELLS) {
			assertEquals(8, slot(first, cell).getData().getData());
			assertEquals(8, slot(other(first), cell).getData().getData());
		}
		// The waiting player's slot 4 carries data 14, where the mover's is 5 as read by mover().
		assertEquals(14, slot(other(first), 4).getData().getData());
	}

	@Test
	public void aMovePutsAMarkAndPassesTheTurn() {
		game("");
		String first = mover(), second = other(first);
		// A click outside the window is not a move, so play(4) below still finds first as the
		// mover.
		run(first + " click outside");
		play(4);
		assertEquals(397, slot(first, 31).getTypeId());
		assertEquals(397, slot(second, 31).getTypeId());
		assertEquals(second, mover());
		// first clicks out of turn and second clicks an occupied cell; neither counts, so slot 21
		// stays glass (160) and the turn stays with second.
		run(first + " click 21", second + " click 31");
		assertEquals(160, slot(first, 21).getTypeId());
		assertEquals(second, mover());
	}

	@Test
	public void aWinIsSettledSixtyTicksLater() throws Exception {
		game("100");
		String x = mover(), o = other(x);
		// x takes cells 0, 1 and 2 (the top row) while o takes 3 and 4.
		play(0, 3, 1, 4, 2);
		// The result is settled exactly 60 ticks after the winning move: after 59 the menu is
		// still open, and one more tick closes it.
		run("tick 59");
		assertTrue(menuOpen(x));
		run("tick 1");
		assertFalse(menuOpen(x) || menuOpen(o));
		assertEquals(start(x) + 100, balance(x), 0);
		assertEquals(start(o) - 100, balance(o), 0);
		assertEquals("1,0,0,1", stats(x));
		assertEquals("0,0,1,1", stats(o));
		assertTrue(last(x).startsWith("титр §a§lПОБЕДА"));
		assertTrue(last(o).startsWith("титр §c§lПОРАЖЕНИЕ"));
	}

	@Test
	public void aDrawRefundsBothStakes() throws Exception {
		game("100");
		// Nine moves fill the board with no line: X on 0, 8, 7, 2, 3 and O on 4, 1, 6, 5. Both
		// balances return to 1000 and 500.
		play(0, 4, 8, 1, 7, 6, 2, 5, 3);
		run("tick 60");
		assertEquals(1000, balance("anna"), 0);
		assertEquals(500, balance("boris"), 0);
		assertEquals("0,1,0,1", stats("anna"));
		assertEquals("0,1,0,1", stats("boris"));
		assertTrue(last("anna").startsWith("титр §e§lНИЧЬЯ"));
	}

	@Test
	public void closingTheMenuMidGameForfeits() throws Exception {
		game("100");
		// anna closing forfeits: she keeps 900, and boris gets both stakes, 400 + 200 = 600.
		run("anna close");
		assertFalse(menuOpen("boris"));
		assertEquals(900, balance("anna"), 0);
		assertEquals(600, balance("boris"), 0);
		assertEquals("0,0,1,1", stats("anna"));
		assertEquals("1,0,0,1", stats("boris"));
	}

	@Test
	public void theMoverLosesWhenTheTimerRunsOut() throws Exception {
		game("100");
		String x = mover(), o = other(x);
		// With game()'s 20 ticks, the timer runs out 1200 ticks after accept; one tick before,
		// slot 4's amount is down to 1.
		run("tick 1179");
		assertEquals(1, slot(x, 4).getAmount());
		run("tick 1");
		assertFalse(menuOpen(x) || menuOpen(o));
		assertEquals(start(x) - 100, balance(x), 0);
		assertEquals(start(o) + 100, balance(o), 0);
		assertEquals("0,0,1,1", stats(x));
		assertEquals("1,0,0,1", stats(o));
		assertTrue(last(x).startsWith("титр §c§lПОРАЖЕНИЕ"));
	}

	@Test
	public void quitDropsInvitationsAndSettlesTheGame() throws Exception {
		// boris quits with an invitation pending, so after he rejoins there is nothing to accept.
		run("anna /xo boris", "boris quit", "join boris 500", "boris /xo accept");
		assertEquals("§cУ вас нет приглашений.", last("boris"));
		game("100");
		// The old Player object is kept because a quit removes boris from the server and a rejoin
		// makes a new one; the settlement's title is read from the old object below.
		Player boris = player("boris");
		run("boris quit");
		assertFalse(menuOpen("anna"));
		// anna wins boris's stake: 900 + 200 = 1100.
		assertEquals(1100, balance("anna"), 0);
		assertEquals("0,0,1,1", stats("boris"));
		run("join boris 500", "anna /xo boris");
		assertTrue(last("anna").startsWith("§aПриглашение отправлено"));
		assertTrue(last(boris).startsWith("титр §c§lПОРАЖЕНИЕ"));
	}

	@Test
	public void disableSettlesARunningGame() throws Exception {
		game("100");
		// stop calls onDisable, which settles this game in boris's favour: anna keeps 900, boris
		// gets 600 and a win.
		run("stop");
		assertFalse(menuOpen("anna") || menuOpen("boris"));
		assertEquals(900, balance("anna"), 0);
		assertEquals(600, balance("boris"), 0);
		assertEquals("1,0,0,1", stats("boris"));
	}
}
