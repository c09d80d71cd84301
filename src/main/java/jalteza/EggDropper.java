/*
 * Simulates one tossed egg that rises from the launcher basket and falls onto the catcher, using
 * integer parabola steps, and draws it into the graphics given by setGraphics. The launcher,
 * catcher, graphics and listener must be set before reset starts a throw and update advances it
 * each tick. update reports event 14 when the egg crosses the catcher's top edge near its centre,
 * and event 13 once the egg has dropped below the screen.
 */
package jalteza;

import callbacks.Styler;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EggDropper implements Screen {
	public final int eggRows = 12;
	private int eggHeight;
	private int dropScale;
	private int maxDepth;
	private int speedFactor;
	private final int gravity = 98;
	private int eggRadius;
	private int currentY;
	private int animFrame;
	private int lastY;
	private int screenWidth;
	private int screenHeight;
	private int basketHalfHeight;
	private int frameTick;
	private Point position = new Point();
	private BasketGame launcher;
	private BasketGame catcher;
	private Image eggImage;
	private FlagSet flags = new FlagSet();
	private Styler listener;
	private App game = App.getInstance();
	private Graphics graphics;

	public EggDropper() {
		game.addScreen(this);
		eggImage = game.getResources().getImage("eggs");
		eggHeight = eggImage.getWidth();
		eggRadius = eggHeight / 2;
		screenWidth = game.getWidth();
		screenHeight = game.getHeight();
		basketHalfHeight = game.getResources().getImage("basket").getHeight()	/ 2;
		dropScale = game.getLayout().getOffset(1, 1)
				- game.getLayout().getOffset(1, 2);
		dropScale += game.getHeight() > 100 ? eggHeight : eggRadius + 1;
		speedFactor = game.getHeight() > 100 ? 2 : 3;
		// maxDepth is the apex of the raw height curve, (dropScale*speedFactor)^2 over
		// 2*gravity/10, so currentY = y*dropScale/maxDepth peaks near dropScale pixels; with
		// dropScale 30 and speedFactor 2 it is 36000/196 = 183.
		maxDepth = 10 * dropScale * dropScale * speedFactor * speedFactor / (2 * gravity);
		frameTick = 0;
	}
	public final void setListener(Styler styler) {
		listener = styler;
	}
	public final FlagSet getFlags() {
		return flags;
	}
	public final void setGraphics(Graphics g) {
		graphics = g;
	}
	public final void paintBuffer() {
		if (flags.isSet(8)) {
			int bx = position.getX() - eggRadius;
			int by = position.getY() - currentY - eggRadius;
			if (by < 0) {
				graphics.setClip(bx, 0, eggHeight, eggHeight + by); //by is negative
			} else {
				graphics.setClip(bx, by, eggHeight, eggHeight);
			}
			// The egg image is a strip of square frames eggHeight tall, so shifting by
			// animFrame*eggHeight brings the wanted frame into the clip box.
			graphics.drawImage(eggImage, bx, by - animFrame * eggHeight, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}
	public final void paint(Graphics g) {
	}
	public final void reset() {
		animFrame = 0;
		frameTick = 0;
		currentY = 0;
		lastY = 0;
		position.setPosition(launcher.getDrawPos().getX(),
				launcher.getDrawPos().getY() - eggRadius);
		launcher.getFlags().clear(FlagSet.RESERVE_ON);
		// 136 sets bits 128 and 8 together; bit 8 marks an egg in flight, which paintBuffer and
		// the controller's tick check.
		flags.set(136);
		flags.clear(65536);
		int t = 0;//time
		int prevY; //previous y
		int ysd = 0; //y screen delta between two eggs
		// Steps the curve until the screen height first falls, then seeds animFrame with that tick
		// count modulo eggRows.
		do {
			t++;
			int y = dropScale * speedFactor * t - t * t * gravity / 20;
			prevY = currentY;
			currentY = y * dropScale / maxDepth;
			ysd = prevY - currentY;
		} while (ysd <= 0);
		animFrame = t - (t / eggRows) * eggRows;
		currentY = 0;
	}
	public final void setLauncher(BasketGame basket) {
		launcher = basket;
	}
	public final void setCatcher(BasketGame basket) {
		catcher = basket;
	}
	public final void update() {
		frameTick++;
		// y=eggSpeed*dropStage-gravity*time^2/2
		int y = dropScale * speedFactor * frameTick - frameTick * frameTick* gravity / 20;
		int prevY = currentY;
		currentY = y * dropScale / maxDepth;
		// The frame advances by the pixels moved, so the egg spins faster where it moves faster,
		// and is then wrapped into 0..eggRows-1.
		animFrame += Trig.abs(prevY - currentY);  //yScreenDelta between two eggs
		if (animFrame >= eggRows)
			animFrame -= (animFrame / eggRows) * eggRows;
		flags.set(128);
		int x2 = catcher.getDrawPos().getX();
		int y2 = catcher.getDrawPos().getY();
		int y1 = position.getY() - currentY;
		// if egg is above receiving basket border
		if (y1 + eggRadius < y2 - basketHalfHeight) {
			flags.clear(65536); // KIND_CROSSED
		}
		// if not crossed yet egg Y coincides with basket Y
		if (!flags.isSet(65536) && lastY >= y && y1 + eggRadius >= y2 - basketHalfHeight) {
			flags.set(65536); // KIND_CROSSED
			int dx = Trig.abs(position.getX() - x2);
			if (dx < 6) {
				// caught when egg is horizontally close to basket centre
				frameTick = 0;
				flags.clear(128);
				listener.onEvent(14);
			}
		}
		if (y1 > screenHeight + eggHeight) {
			frameTick = 0;
			listener.onEvent(13);
		}
		lastY = y;
	}
}
