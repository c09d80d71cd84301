/*
 * Draws an integer as a row of digit glyphs cut from one image that holds ten stacked cells, one
 * per digit from 0 to 9. setValue splits the number into digit indices, padded with leading zeros
 * up to the fixed length. paint then copies each matching cell left to right from the origin, so
 * setValue must run before the first paint.
 */
package jalteza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitSprite {
	private int value;
	private int cellWidth;
	private int cellHeight;
	private Image digitImage;
	private int cellCount;
	private int[] cellX;
	private int[] cellY;
	private Point position;
	private int fixedLength = -1;
	private int spacing;
	private int[] digitsOfInteger;
	private int strWidth;
	public final Point getOrigin() {
		return position;
	}
	public final void setFixedLength(int length) {
		fixedLength = length;
	}
	public DigitSprite(Image image, int charSpace) {
		position = new Point();
		cellWidth = image.getWidth();
		strWidth = cellWidth;
		// The image height is split into ten equal cells; a 12x120 strip gives 12x12 cells whose
		// tops are at 0, 12, ..., 108.
		cellHeight = image.getHeight() / 10;
		cutCells(image, strWidth, cellHeight);
		spacing = charSpace;
	}
	public final void paint(Graphics g) {
		if (g == null)
			throw new NullPointerException();
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int x = position.getX();
		int y = position.getY();
		for (int i = 0; i < digitsOfInteger.length; i++) {
			if (i > 0) {
				x += cellWidth + spacing;
			}
			g.setClip(x, y, cellWidth, cellHeight);
			// image shifted so the digit cell lands at the clip origin
			int imageX = x - cellX[digitsOfInteger[i]];
			int imageY = y - cellY[digitsOfInteger[i]];
			g.drawImage(digitImage, imageX, imageY, 0);
			// Restoring the caller's clip after each cell keeps later drawing from being confined
			// to the last digit box.
			g.setClip(cx, cy, cw, ch);
		}
	}
	private void cutCells(Image image, int cellWidth, int cellHeight) {
		int w = image.getWidth();
		int h = image.getHeight();
		// With the cell width equal to the image width there is a single column, so indices run
		// top to bottom and index d maps to the cell for digit d.
		int cols = w / cellWidth;
		int rows = h / cellHeight;
		digitImage = image;
		cellCount = cols * rows;
		cellX = new int[cellCount];
		cellY = new int[cellCount];
		int t = 0;
		// calculating cell bounds
		for (int y = 0; y < h; y += cellHeight) {
			for (int x = 0; x < w; x += cellWidth) {
				cellX[t] = x;
				cellY[t] = y;
				t++;
			}
		}
	}
	public final int getCellWidth() {
		return cellWidth;
	}
	public final int getValue() {
		return value;
	}
	public final void setValue(int value) {
		this.value = value;
		digitsOfInteger = digitsOf(value);
		strWidth = cellWidth * digitsOfInteger.length
				+ (digitsOfInteger.length - 1) * spacing;
	}
	private int[] digitsOf(int value) {
		int len = String.valueOf(value).length();
		// The default fixedLength of -1 is always below len, so no padding happens; for 42 with
		// fixedLength 4, moved is 2 and the loop fills [0,0,4,2].
		int[] result = new int[fixedLength < len ? len : fixedLength];
		for (int i = 0; i < result.length; i++) {
			result[i] = 0;
		}
		int pow = 1;
		int moved = result.length - len;
		for (int i = len - 1; i >= 0; i--) {
			int prevPow = pow;
			pow *= 10;
			int dig = Trig.abs(value % pow);
			int digit = dig / prevPow;
			result[moved + i] = digit >= 0 ? digit : dig;
		}
		return result;
	}
}
