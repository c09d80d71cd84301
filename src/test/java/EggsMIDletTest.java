/*
 * Drives the running game end to end through the Phone helper: pressing soft keys, moving the menu
 * highlight, tossing with key 5 and ticking the game controller by hand. The tests run in name
 * order because they share one MIDlet and its state. test01 and test02 take the phone from the
 * splash and loading screens to the menu. Each later test starts from the menu and returns to it,
 * and test10 exits the MIDlet last. Scores, eggs and the clock are read from the controller's
 * parts by reflection.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import app.screens.GameCanvas;
import app.screens.GameOverForm;
import app.screens.GameView;
import app.screens.MainMenu;
import app.screens.MessageForm;
import app.screens.ScoresForm;
import app.screens.SplashCanvas;
import jalteza.App;
import jalteza.BasketGame;
import jalteza.FlagSet;
import jalteza.ParallaxScroller;
import jalteza.ScoreView;
import jalteza.TimerView;

/** One test a job, through the running MIDlet; each leaves the phone on the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EggsMIDletTest {

	/**
	 * Runs once before the tests; Phone.boot starts the MIDlet only on its first call, so other
	 * test classes in the same JVM share it.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot();
	}

	/**
	 * Waits up to ten seconds for the menu list and fails otherwise, so it serves both to fetch
	 * the menu and to check that a test came back to it.
	 */
	static MainMenu menu() throws Exception {
		return Phone.shows(MainMenu.class);
	}

	/**
	 * Only moves the highlight; a following press("Select") acts on it. Entries by index, as
	 * test02 checks: 0 New Game (or Continue), 1 Top Scores, 2 Instructions, 3 About, 4 Exit.
	 */
	static void select(int entry) throws Exception {
		menu().setSelectedIndex(entry, true);
	}

	static int score() {
		return ((ScoreView) Phone.part("scores")).getValue();
	}

	static int eggsLeft() {
		// eggsLeft is a private int field of the reserveHud part, read boxed as an Integer.
		return ((Integer) Phone.get(Phone.part("reserveHud"), "eggsLeft")).intValue();
	}

	static TimerView timer() {
		return (TimerView) Phone.part("timer");
	}

	/**
	 * Fails with a ClassCastException if the item at that index is not a StringItem.
	 */
	static String text(Form form, int item) {
		return ((StringItem) form.get(item)).getText();
	}

	/** Ticks until the game's end banner has given way to the results form. */
	static GameOverForm results() throws Exception {
		// At most 100 ticks 5 ms apart; if the form is still not up, shows() polls up to ten
		// seconds more before failing.
		for (int i = 0; i < 100 && !(Phone.current() instanceof GameOverForm); i++) {
			Phone.tick();
			Thread.sleep(5);
		}
		return Phone.shows(GameOverForm.class);
	}

	@Test
	public void test01StartShowsSplashThenLoadingScreen() throws Exception {
		assertTrue(Phone.firstScreen instanceof SplashCanvas);
		GameCanvas loading = Phone.shows(GameCanvas.class);
		// Start is looked for every 20 ms for up to five seconds while the loading screen is up.
		assertTrue(Phone.waitFor(5000, () -> Phone.command(loading, "Start") != null));
		assertNotNull(Phone.command(loading, "Exit"));
		assertNotNull(Phone.part("gameView"));
		assertNotNull(Phone.part("resultsScreen"));
		assertNotNull(Phone.part("eggDropper"));
		assertEquals(5, App.getInstance().getScreenCount());
	}

	@Test
	public void test02StartShowsMenu() throws Exception {
		// Start is pressed only if the loading screen is still showing, so this test also passes
		// when the phone is already on the menu.
		if (Phone.current() instanceof GameCanvas)
			Phone.press("Start");
		List list = menu();
		// This order is what select() indexes rely on.
		String[] entries = {"New Game", "Top Scores", "Instructions", "About", "Exit"};
		assertEquals(entries.length, list.size());
		for (int i = 0; i < entries.length; i++)
			assertEquals(entries[i], list.getString(i));
	}

	@Test
	public void test03CatchesScoreAndScrollToNextLevel() throws Exception {
		select(0);
		// newGame clears the timer's TIME_ON flag, so the clock cannot end the game while the test
		// ticks by hand.
		Phone.newGame();
		ParallaxScroller scroller = (ParallaxScroller) Phone.part("scroller");
		BasketGame next = scroller.getNextBasket();
		// Waits until the next basket is predicted to be within 3 px of the egg when it lands,
		// tosses, then ticks until the egg lands; each catch adds 5, so 0 becomes 5 and then 10.
		Phone.toss(true);
		assertEquals(5, score());
		assertSame(next, scroller.getCurrentBasket());
		assertTrue(next.getFlags().isSet(FlagSet.RESERVE_ON)); // holds the egg
		Phone.toss(true);
		assertEquals(10, score());
		// After the second catch the scroller sets flag 8192; the loop ticks up to 200 times for
		// it to clear.
		assertTrue(scroller.getFlags().isSet(8192));
		for (int i = 0; i < 200 && scroller.getFlags().isSet(8192); i++)
			Phone.tick();
		assertFalse(scroller.getFlags().isSet(8192));
		// Two catches and no misses leave the game in round 2 with all 10 eggs.
		assertEquals(2, Phone.get(scroller, "round"));
		assertEquals(10, eggsLeft());
		Phone.press("Exit");
		menu();
	}

	@Test
	public void test04MissCostsAnEgg() throws Exception {
		select(0);
		Phone.newGame();
		// A toss timed to miss costs one egg (10 to 9), scores nothing, and leaves the egg back in
		// the current basket.
		Phone.toss(false);
		assertEquals(9, eggsLeft());
		assertEquals(0, score());
		assertTrue(((ParallaxScroller) Phone.part("scroller")).getCurrentBasket().getFlags().isSet(FlagSet.RESERVE_ON));
		Phone.press("Exit");
		menu();
	}

	@Test
	public void test05PauseStopsTheClock() throws Exception {
		select(0);
		// Select here instead of newGame leaves TIME_ON set, so the clock runs on its own thread.
		Phone.press("Select");
		GameView view = Phone.shows(GameView.class);
		assertTrue(Phone.waitFor(3000, () -> timer().getSecondsLeft() < 600));
		Phone.press("Pause");
		assertTrue(view.isOverlayShown());
		assertNotNull(Phone.command(view, "Resume"));
		assertNull(Phone.command(view, "Pause"));
		Thread.sleep(200); // a tick the timer had begun
		int left = timer().getSecondsLeft();
		// 1.3 s is more than a second, so a clock that kept running would have changed.
		Thread.sleep(1300);
		assertEquals(left, timer().getSecondsLeft());
		Phone.press("Resume");
		assertFalse(view.isOverlayShown());
		assertNotNull(Phone.command(view, "Pause"));
		assertTrue(Phone.waitFor(3000, () -> timer().getSecondsLeft() < left));
		Phone.press("Exit");
		assertEquals("New Game", menu().getString(0));
	}

	@Test
	public void test06ExitWhilePausedOffersContinue() throws Exception {
		select(0);
		GameView view = Phone.newGame();
		Phone.toss(true);
		Phone.press("Pause");
		Phone.press("Exit");
		// Leaving a paused game turns the first menu entry into Continue; Select then brings back
		// the same view, still paused, with its score of 5.
		assertEquals("Continue", menu().getString(0));
		Phone.press("Select");
		assertSame(view, Phone.shows(GameView.class));
		assertTrue(view.isOverlayShown());
		assertEquals(5, score());
		Phone.press("Resume");
		Phone.press("Exit");
		// Exiting from a running game resets the entry to New Game.
		assertEquals("New Game", menu().getString(0));
	}

	/** Plays a game that makes this many catches, then loses the spare eggs. */
	static GameOverForm playFor(int catches) throws Exception {
		// Each catch adds 5, so playFor(2) ends on 10. The miss loop also stops once eggsLeft goes
		// negative, which bounds it if the results form never appears.
		select(0);
		Phone.newGame();
		for (int i = 0; i < catches; i++)
			Phone.toss(true);
		while (!(Phone.current() instanceof GameOverForm) && eggsLeft() >= 0)
			Phone.toss(false);
		return results();
	}

	@Test
	public void test07GameEnds() throws Exception {
		// no eggs left: ten spares, the eleventh miss ends the game
		GameOverForm over = playFor(0);
		assertEquals("Game over", over.getTitle());
		// The reason line ends with a newline.
		assertEquals("No eggs left\n", text(over, 0));
		assertEquals("Your score: 0", text(over, 1));
		Phone.press("Exit");

		// out of time, on the timer's own thread
		select(0);
		Phone.press("Select");
		Phone.shows(GameView.class);
		// Without newGame the clock keeps running, so with one second left the timer's own thread
		// ends the game.
		Phone.set(timer(), "secondsLeft", 1);
		over = Phone.shows(GameOverForm.class);
		assertEquals("Out of time\n", text(over, 0));
		Phone.press("Exit");

		// all levels done: the seconds left are added to the score
		select(0);
		Phone.newGame();
		// Each level takes two catches, as in test03. A toss aimed to catch may still miss, so up
		// to five tosses are made per point; with 3 levels that is 6 catches and 30 points.
		int levels = App.getInstance().getLayout().getCount();
		for (int i = 0; i < levels * 2; i++) {
			int before = score();
			for (int t = 0; t < 5 && score() == before; t++)
				Phone.toss(true);
		}
		assertEquals(levels * 10, score());
		over = results();
		assertEquals("You're winner", over.getTitle());
		// newGame stopped the clock, so the seconds read now are the ones added to 30.
		assertEquals("Your score: " + (levels * 10 + timer().getSecondsLeft()), text(over, 1));
		Phone.press("Exit");
		menu();
	}

	@Test
	public void test08SaveTopScore() throws Exception {
		GameOverForm over = playFor(1);
		// Item 2 of the results form is the name field.
		TextField name = (TextField) over.get(2);
		name.setString("ANN");
		Phone.press("Save");
		ScoresForm top = Phone.shows(ScoresForm.class);
		assertEquals(1, top.size());
		assertEquals("ANN - 5\n", text(top, 0));
		Phone.press("Back");

		over = playFor(2);
		name = (TextField) over.get(2);
		// The name field comes back filled with the last saved name.
		assertEquals("ANN", name.getString());
		name.setString("BOB");
		Phone.press("Save");
		top = Phone.shows(ScoresForm.class);
		// The higher score is listed first.
		assertEquals("BOB - 10\n", text(top, 0));
		assertEquals("ANN - 5\n", text(top, 1));
		Phone.press("Back");

		select(1);
		Phone.press("Select");
		// The same two entries show from the menu, so the scores outlive the form that saved them.
		assertEquals(2, Phone.shows(ScoresForm.class).size());
		Phone.press("Back");
		menu();
	}

	@Test
	public void test09InstructionsAndAbout() throws Exception {
		select(2);
		Phone.press("Select");
		MessageForm form = Phone.shows(MessageForm.class);
		assertEquals("Instructions", form.getTitle());
		assertTrue(text(form, 0).contains("toss the egg"));
		Phone.press("Back");
		select(3);
		Phone.press("Select");
		// Waits for the title to become About. The check below reads the form fetched for
		// Instructions, so it passes only if About is shown on that same form.
		assertTrue(Phone.waitFor(2000, () -> "About".equals(Phone.current().getTitle())));
		assertTrue(text(form, 0).contains("Hilltop Studio"));
		Phone.press("Back");
		menu();
	}

	@Test
	public void test10ExitDestroysTheMIDlet() throws Exception {
		select(4);
		Phone.press("Select");
		// Waits up to three seconds for the emulator's current MIDlet to change, then checks that
		// the MIDlet's static instance field was cleared.
		assertTrue(Phone.waitFor(3000, () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet));
		assertNull(Phone.get(Phone.midlet, "instance"));
	}
}
