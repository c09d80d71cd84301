/*
 * Shows how many spare eggs remain, starting from ten, as one row above the play area in portrait
 * or as two columns of five beside it in landscape. A full redraw happens while bit 256, set by
 * reset, is on: each row or column is composed in an off-screen strip over the matching patch of
 * background and then copied to the screen. consumeEgg lowers the count and sets bit 128, after
 * which paint covers the slot of the egg just lost with background.
 */
package jalteza;

import callbacks.Styler;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EggReserveHud implements Screen {
	private int baseY;
	private int offsetX;
	private int offsetY;
	private int eggWidth;
	private int eggHeight;
	private int eggsLeft;
	private Image eggImage;
	private FlagSet flags;
	private Graphics bufferGraphics;
	private Image bufferImage;
	private Image background;
	private App game = App.getInstance();
	private Styler listener = null;

	public EggReserveHud() {
		flags = new FlagSet(); 
		game.addScreen(this);
		eggsLeft = 10;
		ResourceCache cache = game.getResources();
		eggImage = cache.getImage("reserve_egg");
		eggWidth = eggImage.getWidth();
		eggHeight = eggImage.getHeight();
		background = cache.getImage("bg");
		if (game.isLandscape()) {
			flags.set(512); //set landscape eggs
			int h = game.getBottomRight().getY() - game.getTopLeft().getY();
			// Centres five eggs spaced (h+eggHeight)/6 apart: with h 120 and eggHeight 10 the span
			// is 130*4/6+10 = 96, giving offsetY 12.
			offsetY = (h - ((h + eggHeight) * 4 / 6 + eggHeight)) / 2;
			offsetX = (game.getTopLeft().getX() - eggWidth) / 2;
			bufferImage = Image.createImage(eggWidth, h);
			bufferGraphics = bufferImage.getGraphics();
		}
		if (game.isPortrait()) {
			flags.set(1024); //set portrait eggs
			int w = game.getWidth();
			// Same centring for ten eggs spaced (w+eggWidth)/11 apart: w 176 and eggWidth 12 give
			// 188*9/11+12 = 165 and offsetX 5.
			offsetX = (w - ((w + eggWidth) * 9 / 11 + eggWidth)) / 2;
			offsetY = game.getTopLeft().getY() - eggHeight - 2;
			bufferImage = Image.createImage(w, eggHeight);
			bufferGraphics = bufferImage.getGraphics();
		}
		baseY = game.getTopLeft().getY();
	}
	public final void setListener(Styler styler) {
		listener = styler;
	}
	public final FlagSet getFlags() {
		return flags;
	}
	public final boolean consumeEgg() {
		eggsLeft--;
		flags.set(128);
		// The count reaches -1 only on the eleventh call after a reset, so ten misses are allowed
		// and the next one reports event 7 and returns false.
		final boolean gameOver = eggsLeft == -1; 
		if (gameOver)
			listener.onEvent(7);
		return !gameOver;
	}
	public final void paintBuffer() {
	}
	public final void paint(Graphics graphics) {
		final int width = game.getWidth();
		final int height = game.getHeight();
		//draw reserve eggs
		if (flags.isSet(256)) {
			if (flags.isSet(1024)) {
				// Drawing the background shifted by -offsetY makes the strip show the same pixels
				// it will cover on screen.
				bufferGraphics.drawImage(background, 0, -offsetY, 0);
				for (int i = 0; i < eggsLeft; i++) {
					int eggDist = (width + eggWidth) * i / 11;
					bufferGraphics.drawImage(eggImage, offsetX + eggDist, 0, 0);
				}
				graphics.drawImage(bufferImage, 0, offsetY, 0);
			}
			if (flags.isSet(512)) {
				int oy = game.getTopLeft().getY();
				int h = game.getHeight() - oy;
				//left column holds up to five eggs
				int leftEggs = eggsLeft <= 5 ? eggsLeft : 5;
				int rightEggs	= eggsLeft > 5 ? eggsLeft - 5 : 0;
				bufferGraphics.drawImage(background, -offsetX, -oy, 0);
				for (int i = 0; i < leftEggs; i++) {
					int eggDist = (h + eggHeight) * i / 6;
					bufferGraphics.drawImage(eggImage, 0, offsetY + eggDist, 0);
				}
				graphics.drawImage(bufferImage, offsetX, oy, 0);
				//right eggs
				int rx = width * 5 / 6;
				bufferGraphics.drawImage(background, -(offsetX + rx), -oy, 0);
				for (int i = 0; i < rightEggs; i++) {
					int eggDist =	(h + eggHeight) * i / 6;
					bufferGraphics.drawImage(eggImage, 0, offsetY + eggDist, 0);
				}
				graphics.drawImage(bufferImage, offsetX + rx, oy, 0);
			}
		}
		//clear single reserve egg
		if (flags.isSet(128)
				&& (eggsLeft >= 0 && eggsLeft < 10)) {
			// After a decrement eggsLeft equals the index of the lost egg, so slot 9 is erased
			// first; the range check skips -1 and the untouched count 10.
			if (flags.isSet(1024)) {
				int eggDist = (width + eggWidth) * eggsLeft / 11;
				graphics.setClip(offsetX + eggDist, offsetY, eggWidth, eggHeight);
				graphics.drawImage(background, 0, 0, 0);
				graphics.setClip(0, 0, width, height);
			}
			if (flags.isSet(512)) {
				int rx = 0;
				int efl = eggsLeft;
				// Slots 0 to 4 sit in the left column and slots 5 to 9 in the right one, shifted
				// by width*5/6.
				if (eggsLeft >= 5) {
					rx = width * 5 / 6;
					efl -= 5;
				}
				int baseY = height - game.getTopLeft().getY();
				int eggDist = (baseY + eggHeight) * efl / 6;
				graphics.setClip(offsetX + rx, offsetY + eggDist + game.getTopLeft().getY(), eggWidth, eggHeight);
				graphics.drawImage(background, 0, 0, 0);
				graphics.setClip(0, 0, width, height);
			}
		}
	}
	public final void reset() {
		eggsLeft = 10;
		flags.set(256);
	}
}
