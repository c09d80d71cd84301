import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.screens.GameView;
import jalteza.BasketGame;
import jalteza.EggDropper;
import jalteza.GameController;
import jalteza.ParallaxScroller;

/**
 * Boots EggsMIDlet once per test JVM in headless MicroEmulator, the way the phone starts it,
 * and acts on it as a player does: soft keys, number keys and the game's ticks.
 */
final class Phone {
	/** Ticks from a toss until the egg comes down on the next basket up. */
	static final int FLIGHT = 17;

	static EggsMIDlet midlet;
	/** The first screen the MIDlet showed. */
	static Displayable firstScreen;

	static synchronized EggsMIDlet boot() throws Exception {
		if (midlet == null) {
			// Record stores live in memory, so each JVM starts with no saved scores. Test08 relies
			// on this. The system class loader lets the tests cast to the MIDlet's classes and
			// reach their fields.
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "EggsMIDlet"});
			midlet = (EggsMIDlet) MIDletBridge.getCurrentMIDlet();
			waitFor(5000, () -> current() != null);
			firstScreen = current();
		}
		return midlet;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static GameController controller() {
		return (GameController) get(midlet, "controller");
	}

	static Object part(String name) {
		return get(controller(), name);
	}

	/** Presses the current screen's soft key with this label: its command goes to the screen's listener. */
	static void press(String label) throws Exception {
		Displayable d = current();
		Command c = command(d, label);
		if (c == null)
			throw new AssertionError("no " + label + " on " + d);
		// The listener is called directly, so the command runs on the test thread before press
		// returns.
		Field listener = Displayable.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((CommandListener) listener.get(d)).commandAction(c, d);
	}

	static Command command(Displayable d, String label) {
		Vector cmds;
		try {
			// getCommands is not public, so it is reached by reflection.
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			cmds = (Vector) m.invoke(d);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < cmds.size(); i++)
			if (((Command) cmds.elementAt(i)).getLabel().equals(label))
				return (Command) cmds.elementAt(i);
		return null;
	}

	/** Waits until the phone shows a screen of this kind. */
	static <T> T shows(Class<T> kind) throws Exception {
		if (!waitFor(10000, () -> kind.isInstance(current())))
			throw new AssertionError("expected " + kind.getSimpleName() + ", showing " + current());
		return kind.cast(current());
	}

	/** New Game from the menu; the test then drives the ticks itself. */
	static GameView newGame() throws Exception {
		press("Select");
		GameView view = shows(GameView.class);
		((jalteza.TimerView) part("timer")).getFlags().clear(jalteza.FlagSet.TIME_ON);
		Thread.sleep(250); // a tick the timer had begun
		return view;
	}

	static void tick() {
		controller().onEvent(11);
	}

	static void key(int code) throws Exception {
		Method m = GameView.class.getDeclaredMethod("keyPressed", int.class);
		m.setAccessible(true);
		m.invoke(current(), code);
	}

	/**
	 * Tosses when the next basket up, moving as it does, will (aim) or will not be under the egg
	 * as it comes down, then ticks until the egg has landed.
	 */
	static void toss(boolean aim) throws Exception {
		ParallaxScroller scroller = (ParallaxScroller) part("scroller");
		for (int i = 0; i < 2000; i++) {
			BasketGame to = scroller.getNextBasket();
			int x = to.getDrawPos().getX();
			tick();
			int nx = to.getDrawPos().getX();
			// Predicts the next basket's x after FLIGHT more ticks at its present step. From x 100
			// to 102 that gives 102 + 2 * 17 = 136, measured against the current basket's x.
			int off = Math.abs(nx + (nx - x) * FLIGHT - scroller.getCurrentBasket().getDrawPos().getX());
			// A catch needs 3 px or less and a miss more than 30 px. Ticks with flag 8192 set
			// never toss. After 2000 ticks it tosses anyway.
			if (!scroller.getFlags().isSet(8192) && (aim ? off <= 3 : off > 30))
				break;
		}
		key(Canvas.KEY_NUM5);
		EggDropper egg = (EggDropper) part("eggDropper");
		for (int i = 0; i < 200 && egg.getFlags().isSet(8); i++)
			tick();
	}

	/** Reads a private field of the program's own objects. */
	static Object get(Object owner, String name) {
		// Walks up the superclasses, since the field may be declared in a parent. set() below
		// looks only in the object's own class.
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	static void set(Object owner, String name, int value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(owner, value);
	}

	/** Polls until the condition holds, for at most the given time. */
	static boolean waitFor(long ms, Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
		return true;
	}

	interface Condition {
		boolean holds();
	}
}
