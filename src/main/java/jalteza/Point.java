/*
 * A mutable pair of integer x and y, starting at 0,0, used for positions and the screen corners;
 * setPosition writes both.
 */
package jalteza;

public class Point {
	private int x = 0;
	private int y = 0;

	public Point() {
	}
	public Point(int x, int y) {
		setPosition(x, y);
	}
	public final int getX() {
		return x;
	}
	public final int getY() {
		return y;
	}
	public final void setX(int x) {
		this.x = x;
	}
	public final void setY(int y) {
		this.y = y;
	}
	public final void setPosition(int x, int y) {
		setX(x);
		setY(y);
	}
}
