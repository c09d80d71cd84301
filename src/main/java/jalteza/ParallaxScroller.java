/*
 * Keeps five basket layers in a ring and scrolls them: three are shown at a time, starting from
 * activeLayer, while topLayer marks the basket the egg leaves from. Every second advanceLayer
 * starts a new round, lays out two more baskets above and sets bit 8192. While that bit is set,
 * update moves all five layers each tick until none moves, then shifts activeLayer two links up.
 * Layers are painted over the background into a buffer sized to the play area; paint copies that
 * buffer to the screen, and getDrawer shares its graphics for drawing the egg.
 */
package jalteza;

import callbacks.Styler;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ParallaxScroller implements Screen {
	private BasketLayout layout;
	private int subStep;
	private int round;
	private long tick;
	private FlagSet flags;
	private App game;
	private Link firstLayer;
	private Link activeLayer;
	private Link topLayer;
	private Styler listener;
	private final int layerCount = 5;
	private Point offset;
	private Point screenBounds;
	private Graphics graphics;
	private Image background;
	private Image buffer;
	private class Link {
		public BasketGame item;
		public Link next;
		public Link(BasketGame object, Link link) {
			item = object;
			next = link;
		}
	}
	// builds a circular list of layers
	private void createLinkedList() {
		// The first link points to itself, and each new link is inserted after the current one
		// pointing back to the first, so four passes close a ring of five.
		firstLayer = new Link(null, null);
		Link current = firstLayer;
		activeLayer = current; // save first link here
		topLayer = current; // save first link here
		current.next = current; // point back to the first
		current.item = new BasketGame();
		for (int i = 1; i < layerCount; i++) {
			Link link = new Link(new BasketGame(), current.next);
			current.next = link;
			current = link;
		}
	}
	public final BasketGame getCurrentBasket() {
		return topLayer.item;
	}
	public final BasketGame getNextBasket() {
		return topLayer.next.item;
	}
	public final FlagSet getFlags() {
		return flags;
	}
	public final void setListener(Styler styler) {
		listener = styler;
	}
	public ParallaxScroller() {
		game = App.getInstance();
		flags = new FlagSet();
		layout = game.getLayout();
		createLinkedList();
		game.addScreen(this);
		offset = game.getTopLeft();
		screenBounds = game.getBottomRight();
		buffer = Image.createImage(screenBounds.getX() - offset.getX() + 1,
				screenBounds.getY() - offset.getY()	+ 1);
		graphics = buffer.getGraphics();
		background = game.getResources().getImage("bg");
	}
	public final void update() {
		tick++;
		if (flags.isSet(8192)) {
			boolean settled = false;
			Link iter = activeLayer;
			for (int i = 0; i < layerCount; i++) {
				// |= does not short-circuit, so every layer's advance runs on each tick even after
				// one has reported movement.
				settled |= iter.item.advance();
				iter = iter.next;
			}
			if (!settled) {
				activeLayer.item.getFlags().clear(FlagSet.PLAY_BEGIN);
				activeLayer = activeLayer.next.next;
				flags.clear(8192);
			}
		} else {
			activeLayer.item.update(tick);
			activeLayer.next.item.update(tick);
			activeLayer.next.next.item.update(tick);
		}
		flags.set(128);
	}
	public final void paintBuffer() {
		// Drawing the background at minus the offset fills the buffer with the part of the
		// background lying under the play area.
		graphics.drawImage(background, -offset.getX(), -offset.getY(), 0);
		int vis = flags.isSet(8192) ? layerCount : layerCount - 2;
		Link iter = activeLayer;
		for (int i = 0; i < vis; i++) {
			iter.item.paint(graphics);
			iter = iter.next;
		}
	}
	public final void paint(Graphics g) {
		g.drawImage(buffer, offset.getX(), offset.getY(), 0);
	}
	public final void reset() {
		subStep = 0;
		tick = 0;
		round = 1;
		flags.clearAll();
		flags.set(128);
		// Five steps around the ring of five clear every layer's flags and bring activeLayer back
		// to where it started.
		for (int i = 0; i < layerCount; i++) {
			activeLayer.item.getFlags().clearAll();
			activeLayer = activeLayer.next;
		}
		activeLayer = firstLayer;
		topLayer = firstLayer;
		topLayer.item.getFlags().set(FlagSet.RESERVE_ON);
		layout.layoutCell(round, 0, activeLayer.item);
		layout.layoutCell(round, 1, activeLayer.next.item);
		layout.layoutCell(round, 2, activeLayer.next.next.item);
	}
	public final void advanceLayer() {
		topLayer = topLayer.next;
		topLayer.item.getFlags().set(FlagSet.RESERVE_ON);
		subStep++;
		// The round goes up once per two catches: after reset it is 1, the second catch makes it
		// 2, and the call that pushes it past layout.getCount() sends event 15 instead of
		// scrolling.
		if (subStep == 2) {
			subStep = 0;
			round++;
			if (round > layout.getCount()) {
				listener.onEvent(15);
			} else {
				layout.layoutCell(round, 1, activeLayer.next.next.next.item);
				layout.layoutCell(round, 2,
						activeLayer.next.next.next.next.item);
				// The two lowest layers get limits past the bottom of the play area so they scroll
				// out; the three above get the layout offsets of rows 0, 1 and 2.
				activeLayer.item.setLimit(screenBounds.getY() - offset.getY()
						+ activeLayer.item.getPosition().getY()
						- activeLayer.item.getDrawPos().getY()
						+ activeLayer.item.getHalfHeight() + 1);
				activeLayer.next.item.setLimit(screenBounds.getY()
						- offset.getY()
						+ activeLayer.next.item.getPosition().getY()
						- activeLayer.next.item.getDrawPos().getY()
						+ activeLayer.item.getHalfHeight() + 1);
				activeLayer.next.next.item.setLimit(layout.getOffset(1, 0));
				activeLayer.next.next.next.item
						.setLimit(layout.getOffset(1, 1));
				activeLayer.next.next.next.next.item.setLimit(layout
						.getOffset(1, 2));
				flags.set(8192);
			}
		}
	}
	public final Graphics getDrawer() {
		return graphics;
	}
}
