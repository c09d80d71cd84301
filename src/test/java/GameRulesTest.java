/*
 * Checks game parts built directly, apart from the menu flow, against the App of the booted phone:
 * the digit display, the loader ending on failure, integer sine, level files, basket layout,
 * basket motion and egg flight. The helpers range and toss build baskets and an egg, run their
 * update loops for a bounded number of steps and report what happened.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import jalteza.App;
import jalteza.BasketGame;
import jalteza.BasketLayout;
import jalteza.DigitSprite;
import jalteza.EggDropper;
import jalteza.FlagSet;
import jalteza.ResourceCache;
import jalteza.Trig;

/** The rules the game's screens rest on, part by part. */
public class GameRulesTest {
	static App app;

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot(); // images and the screen size come from the phone
		app = App.getInstance();
	}

	@Test
	public void digitSpritePadsToItsFixedLength() {
		DigitSprite digits = new DigitSprite(Image.createImage(7, 100), 1);
		digits.setValue(42);
		// One int per digit, most significant first; with no fixed length, 42 gives two digits.
		assertArrayEquals(new int[] {4, 2}, (int[]) Phone.get(digits, "digitsOfInteger"));
		digits.setFixedLength(3);
		digits.setValue(7);
		// With a fixed length of 3, 7 is padded with two leading zeros.
		assertArrayEquals(new int[] {0, 0, 7}, (int[]) Phone.get(digits, "digitsOfInteger"));
		digits.setValue(1234); // longer than the fixed length: all its digits
		assertArrayEquals(new int[] {1, 2, 3, 4}, (int[]) Phone.get(digits, "digitsOfInteger"));
	}

	@Test(timeout = 10000)
	public void preloadEndsWhenTheLoaderFails() {
		new ResourceCache(app).preloadAll(); // no observer set: the loader thread throws
	}

	@Test
	public void sineInAllFourQuarters() {
		// Sine in whole degrees scaled by 1000: 30 gives 500, 150 mirrors 30, 210 and 330 are
		// negative, and 390 wraps round to 30.
		assertEquals(0, Trig.sin(0));
		assertEquals(500, Trig.sin(30));
		assertEquals(1000, Trig.sin(90));
		assertEquals(500, Trig.sin(150));
		assertEquals(-500, Trig.sin(210));
		assertEquals(-1000, Trig.sin(270));
		assertEquals(-500, Trig.sin(330));
		assertEquals(500, Trig.sin(390));
	}

	@Test
	public void levelsAreCountedFromTheirFiles() {
		BasketLayout layout = new BasketLayout(app);
		layout.loadData();
		// Three level files are found.
		assertEquals(3, layout.getCount());
	}

	@Test
	public void cellIsLaidOutFromItsRecord() {
		BasketLayout layout = app.getLayout();
		BasketGame basket = new BasketGame();
		int sx = basket.getHalfWidth();
		// Width of the playfield between App's corners; positions are percentages of it after
		// taking a half-width margin from each side.
		int w = app.getBottomRight().getX() - app.getTopLeft().getX();
		layout.layoutCell(2, 1, basket); // 02.dat, side 1: arc from 90 % to 10 %, 6 px down, speed 2
		assertEquals(sx + (w - sx * 2) * 90 / 100, basket.getPosition().getX());
		assertEquals(sx + (w - sx * 2) * 10 / 100, basket.getTarget().getX());
		assertEquals(layout.getOffset(2, 1) + 6, basket.getTarget().getY());
		int x = basket.getDrawPos().getX();
		// One update moves the basket 2 px left, toward its target at 10 %, by its speed of 2.
		basket.update(0);
		assertEquals(x - 2, basket.getDrawPos().getX());
		assertFalse(basket.getFlags().isSet(FlagSet.PLAY_BEGIN));
		layout.layoutCell(layout.getCount(), 2, basket); // the last basket of the game
		// Only the game's last basket, the level count on side 2, gets PLAY_BEGIN.
		assertTrue(basket.getFlags().isSet(FlagSet.PLAY_BEGIN));
	}

	/** Runs the basket and returns the smallest and largest x and y it reached. */
	static int[] range(int phase, int tx, int ty) {
		BasketGame basket = new BasketGame();
		basket.getPosition().setPosition(10, 50);
		basket.getTarget().setPosition(tx, ty);
		basket.setPhase(phase);
		basket.setSpeed(2);
		basket.setSwingStep(3);
		basket.setAmplitude(10);
		basket.resetDrawPos();
		// The minimums start at 999 and the maximums at -999, so the first update replaces them.
		int[] r = {999, -999, 999, -999};
		for (int i = 0; i < 60; i++) {
			basket.update(i);
			int x = basket.getDrawPos().getX(), y = basket.getDrawPos().getY();
			r[0] = Math.min(r[0], x); r[1] = Math.max(r[1], x);
			r[2] = Math.min(r[2], y); r[3] = Math.max(r[3], y);
		}
		return r;
	}

	@Test
	public void movementsTurnRoundAtTheirEnds() {
		int unit = app.getUnitSize();
		// With speed 2, sixty updates are enough to reach the ends, so each range shows where the
		// movement turns. Glides and the arc stay between x 10 and 50. Vertical movement stays
		// within one unit of y 50, while the swing spans its amplitude of 10 around 50.
		assertArrayEquals("glide", new int[] {10, 50, 50, 50}, range(0, 50, 50));
		assertArrayEquals("vertical glide", new int[] {10, 10, 50 - unit, 50 + unit}, range(0, 10, 60));
		assertArrayEquals("arc", new int[] {10, 50, 50 - unit, 50 + unit}, range(1, 50, 60));
		assertArrayEquals("swing", new int[] {10, 50, 40, 60}, range(2, 50, 50));
	}

	@Test
	public void followThroughBounceEnds() {
		BasketGame basket = new BasketGame();
		// The flag survives two updates and is cleared on the third.
		basket.getFlags().set(FlagSet.FOLLOW_THROUGH);
		basket.update(0);
		basket.update(1);
		assertTrue(basket.getFlags().isSet(FlagSet.FOLLOW_THROUGH));
		basket.update(2);
		assertFalse(basket.getFlags().isSet(FlagSet.FOLLOW_THROUGH));
	}

	/** Tosses an egg to a basket this far to the side; returns what the dropper reported. */
	static int toss(int dx) {
		BasketGame from = new BasketGame(), to = new BasketGame();
		// The launcher sits at x 80 on row 1 side 1; the catcher sits on row 1 side 2, dx px to
		// the side.
		from.getDrawPos().setPosition(80, app.getLayout().getOffset(1, 1));
		to.getDrawPos().setPosition(80 + dx, app.getLayout().getOffset(1, 2));
		EggDropper egg = new EggDropper();
		int[] heard = {0};
		egg.setListener(style -> heard[0] = style);
		egg.setLauncher(from);
		egg.setCatcher(to);
		egg.reset();
		// Up to 200 updates, until the listener reports a nonzero style.
		for (int i = 0; i < 200 && heard[0] == 0; i++)
			egg.update();
		return heard[0];
	}

	@Test
	public void eggIsCaughtWithinReachAndLostPastTheBottom() {
		// Offsets of 5 px either side report 14 and 6 px reports 13, so the report changes between
		// 5 and 6 px.
		assertEquals(14, toss(5));
		assertEquals(14, toss(-5));
		assertEquals(13, toss(6));
	}
}
