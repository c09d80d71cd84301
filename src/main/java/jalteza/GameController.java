/*
 * Routes screen commands, key presses and the numeric events sent by the game objects, switching
 * the displayed screen and driving each game tick. The game objects are built one per loading step
 * through event 18, then startGame resets them and sets bit 8, which marks active play. Bit 16
 * marks a pause and bit 32768 a finished game waiting for its results. Events it does not handle
 * go on to the listener given to setListener.
 */
package jalteza;

import app.screens.GameCanvas;
import app.screens.GameOverForm;
import app.screens.GameView;
import app.screens.MainMenu;
import app.screens.MessageForm;
import app.screens.ScoresForm;
import app.screens.SplashCanvas;
import callbacks.Sizer;
import callbacks.Styler;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class GameController implements CommandListener, Styler, Sizer {
	private App game = App.getInstance();
	private FlagSet flags;
	private Styler listener;
	private GameView gameView;
	private MainMenu mainMenu;
	private GameCanvas loadingScreen;
	private MessageForm infoScreen;
	private ScoresForm highScoreScreen;
	private GameOverForm resultsScreen;
	private SplashCanvas splashScreen;
	private ScoreView scores;
	private ParallaxScroller scroller;
	private EggDropper eggDropper;
	private TimerView timer;
	private EggReserveHud reserveHud;
	private boolean locked;
	private Display display;
	private int endTicks;
	private int outcome;
	private boolean started;
	private int initStep = 0;
	private final int initialStage = 2;
	public final FlagSet getFlags() {
		return flags;
	}
	public final void setListener(Styler styler) {
		listener = styler;
	}
	public GameController(Display d) {
		splashScreen = null;
		loadingScreen = null;
		listener = null;
		display = d;
		flags = new FlagSet();
		// Screens are cleared before any game object is built, since EggDropper, EggReserveHud and
		// ParallaxScroller add themselves to the app in their constructors.
		game.clearScreens();
		game.getResources().setListener(this);
		// Five extra steps matches the five construction cases handled under event 18.
		game.getResources().setExtraSteps(5);
		locked = false;
	}
	public final void commandAction(Command cmd, Displayable screen) {
		if (screen == resultsScreen) {
			if (cmd == game.getSaveCommand()) {
				// The name is saved before the table is reloaded so the new entry shows up.
				resultsScreen.saveName();
				highScoreScreen.reload();
				display.setCurrent(highScoreScreen);
			}
			if (cmd == game.getExitCommand()) {
				flags.clear(8);
				mainMenu.setContinueLabel(false);
				display.setCurrent(mainMenu);
			}
			if (cmd == game.getPlayCommand()) {
				startGame();
			}
		}
		if (screen == gameView) {
			if (!gameView.isOverlayShown()) {
				if (cmd == game.getPauseCommand()) {
					pause();
				}
			} else {
				if (cmd == game.getResumeCommand()) {
					resume();
				}
			}
			if (cmd == game.getExitCommand()) {
				// Exit works during play or while paused, but not over the end-of-game overlay;
				// leaving while paused keeps bit 16, so the menu offers to continue.
				if (!gameView.isOverlayShown() || flags.isSet(16)) {
					endSession();
					started = !flags.isSet(16);
					mainMenu.setContinueLabel( flags.isSet(16));
					display.setCurrent(mainMenu);
				}
			}
		}
		if (screen == infoScreen) {
			if (cmd == game.getBackCommand()) {
				display.setCurrent(mainMenu);
			}
		}
		if (screen == highScoreScreen) {
			if (cmd == game.getBackCommand()) {
				display.setCurrent(mainMenu);
			}
		}
	}
	public final void showGame() {
		if (splashScreen == null) {
			splashScreen = new SplashCanvas();
			splashScreen.setListener(this);
		}
		splashScreen.start();
		display.setCurrent(splashScreen);
	}
	public final void showMenu() {
		display.setCurrent(gameView);
	}
	public final void startGame() {
		endTicks = 0;
		gameView.refreshHud();
		scores.reset();
		reserveHud.reset();
		// The scroller must be reset before its baskets are handed to the egg dropper, because its
		// reset points the current layer back at the first link.
		scroller.reset();
		eggDropper.getFlags().clearAll();
		eggDropper.setLauncher(scroller.getCurrentBasket());
		eggDropper.setCatcher(scroller.getNextBasket());
		flags.clearAll();
		flags.set(8);
		timer.reset();
		display.setCurrent(gameView);
	}
	public final void pause() {
		// The guard keeps repeated pause requests from swapping the commands twice.
		if (!flags.isSet(16)) {
			timer.getFlags().set(FlagSet.TIME_PAUSED); // making pause
			flags.set(16);
			flags.clear(8);
			gameView.showOverlay(3);
			gameView.removeCommand(game.getPauseCommand());
			gameView.addCommand(game.getResumeCommand());
		}
	}
	public final void resume() {
		if (flags.isSet(16)) {
			gameView.removeCommand(game.getResumeCommand());
			gameView.addCommand(game.getPauseCommand());
			gameView.hideOverlay();
			timer.getFlags().clear(FlagSet.TIME_PAUSED);
			timer.getFlags().set(FlagSet.TIME_ON);
			flags.clear(16);
			flags.set(8);
		}
	}
	public final void endSession() {
		// Bit 16 is left alone so an exit from a paused game can still be continued.
		flags.clear(8);
		timer.getFlags().clear(FlagSet.TIME_ON);
	}
	public final void onEvent(int event) {
		switch (event) {
		case 1:
			locked = true;
			mainMenu.setContinueLabel(flags
					.isSet(16));
			display.setCurrent(mainMenu);
			break;
		case 2:
			if (loadingScreen == null) {
				loadingScreen = new GameCanvas();
				loadingScreen.setListener(this);
			}
			display.setCurrent(loadingScreen);
			loadingScreen.start();
			break;
		case 15:
			flags.clear(8);
			flags.set(32768);
			// Outcome 1 follows event 15, which the scroller sends after its last round; outcome 2
			// follows event 7, which the reserve sends when its eggs run out.
			outcome = 1;
			break;
		case 7:
			flags.clear(8);
			flags.set(32768);
			outcome = 2;
			break;
		case 6:
			flags.clear(8);
			flags.set(32768);
			outcome = 0;
			break;
		case 14:
			eggDropper.getFlags().clear(8);
			scroller.advanceLayer();
			eggDropper.setLauncher(scroller.getCurrentBasket());
			eggDropper.setCatcher(scroller.getNextBasket());
			// A catch moves the scroller up one basket, retargets the egg from the new current
			// basket to the one above it, and adds five points.
			scores.setValue(scores.getValue() + 5);
			break;
		case 13:
			eggDropper.getFlags().clear(8);
			// consumeEgg returns false once the reserve is exhausted, and in that case no new egg
			// is placed on the basket.
			if (reserveHud.consumeEgg()) {
				scroller.getCurrentBasket().getFlags().set(FlagSet.RESERVE_ON);
			}
			break;
		case 9:
			highScoreScreen.reload();
			display.setCurrent(highScoreScreen);
			break;
		case 10:
			infoScreen.show("Instructions",
					"Take a challenge to manage busy baskets. Target - high sky.\n"
							+ "Press any key to toss the egg on "
							+ " the next up basket.\n"
							+ "Be cool calm and collected and you will go up and up.\n"
							+ "You have only 10 eggs for mistakes and time is limited but we believe in you.");
			display.setCurrent(infoScreen);
			break;
		case 17:
			infoScreen.show("About", "Welcome to Hilltop Studio game world.\n"
							+ "We thank you very much for choosing game and hope you would enjoy this.\n"
							+ "Look out for more games developed by Hilltop Studio and you will get best ones.\n\n"
							+ "Copyright 2003 Hilltop Studio\nwww.hilltop-studio.example\n Published by Meadow Publishing\nwww.meadow-publishing.example");
			display.setCurrent(infoScreen);
			break;
		case 16:
			if (!started) {
				pause();
			}
			break;
		case 8:
			if (flags.isSet(16)) {
				// showMenu returns to the game view, where the pause overlay and its resume
				// command are still in place.
				showMenu(); // resume without confirmation
			} else {
				startGame();
			}
			break;
		case 11:
			if (flags.isSet(8)) {
				// scroller animates basket transitions and screen states
				scroller.update();
				if (eggDropper.getFlags().isSet(8)) {
					eggDropper.update();
				}
			}
			if (flags.isSet(32768)) {
				// game over: let the scroller run a little before the results
				if (endTicks < 2) {
					scroller.update();
				} else {
					if (endTicks == 2) {
						gameView.showOverlay(outcome);
					}
					if (endTicks == game.getResultDelay()) {
						started = true;
						int totalPoints = scores.getValue();
						if (outcome == 1) {
							totalPoints += timer.getSecondsLeft();
						}
						resultsScreen.showResult(outcome, totalPoints);
						display.setCurrent(resultsScreen);
					}
				}
				endTicks++;
			}
			gameView.repaint();
			break;
		case 18:
			// screens are created one step at a time while loading
			if (!locked) {
				initStep++;
				switch (initStep) {
				case 1:
					gameView = new GameView(this);
					gameView.setKeyHandler(this);
					gameView.setListener(this);
					break;
				case 2:
					mainMenu = new MainMenu();
					mainMenu.setListener(this);
					break;
				case 3:
					highScoreScreen = new ScoresForm(this);
					resultsScreen = new GameOverForm(this);
					infoScreen = new MessageForm(this);
					break;
				case 4:
					timer = new TimerView();
					timer.setListener(this);
					scroller = new ParallaxScroller();
					scroller.setListener(this);
					reserveHud = new EggReserveHud();
					reserveHud.setListener(this);
					break;
				case 5:
					// The egg dropper comes last because it draws through the scroller's buffer
					// graphics, which step 4 creates.
					scores = new ScoreView();
					eggDropper = new EggDropper();
					eggDropper.setListener(this);
					eggDropper.setGraphics(scroller.getDrawer());
					break;
				default:
					break;
				}
			}
			break;
		default:
			listener.onEvent(event);
			break;
		}
	}
	public final void onKey(int action, int keyCode) {
		// A key starts a throw only during play, on action 0, for key codes other than -20 and
		// -21, and while neither a scroller transition (bit 8192) nor another egg (bit 8) is in
		// progress.
		if (flags.isSet(8)
				&& action == 0
				&& (keyCode != -20 && keyCode != -21)
				&& !scroller.getFlags().isSet(8192)
				&& !eggDropper.getFlags().isSet(8)) {
			scroller.getCurrentBasket().getFlags().set(FlagSet.FOLLOW_THROUGH);
			eggDropper.reset();
		}
	}
}
