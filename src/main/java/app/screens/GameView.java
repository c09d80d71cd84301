/*
 * In-game canvas. When the HUD is marked dirty or the view was just shown, it paints the
 * background and the frame lines around the play area. It then redraws every sprite from
 * App.getScreens whose flags carry bit 256 or 128, and finally centres an overlay banner over the
 * play area. Sprites are handled in two passes: paintBuffer runs on every marked sprite before any
 * paint onto the Graphics. After showNotify, the full redraw and the forced marking repeat for
 * frameLimit paints.
 */
package app.screens;

import callbacks.Sizer;
import callbacks.Styler;

import jalteza.App;
import jalteza.FlagSet;
import jalteza.Point;
import jalteza.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView extends Canvas {
    /** The App instance. */
    private App app = App.getInstance();
    /** Stores the game listener. */
    private Styler listener;
    /** This class provides the current state of the virtual keys. */
    private Sizer keyHandler = null;
    /** Banner showed in various situations. */
    private Image overlayImage;
    /** If it is 'true' the overlay is shown within the display otherwise not.
     * */
    private boolean overlayVisible = false;
    private Screen sprites[];
    private Image background = null;
    /** If it is 'true' refresh all the static items. */
    private boolean hudDirty = false;
    private boolean justShown = false;
    
    private int frameCounter, frameLimit;
    
    public GameView(CommandListener lsnr) {
	setCommandListener(lsnr);
	addCommand(app.getPauseCommand());
	addCommand(app.getExitCommand());
	
	sprites = app.getScreens();
	
	background = app.getResources().getImage("bg");
	
	frameCounter = 0;
	// Number of paints after showNotify that redraw everything: 10 when getPlatform returns the
	// same "motorola" string reference (== compares references), 2 otherwise.
	frameLimit = app.getPlatform() == "motorola" ? 10 : 2;
    }
    
    public final void setListener(final Styler lsnr) {
	listener = lsnr;
    }
    
    public final void setKeyHandler(final Sizer kih) {
	keyHandler = kih;
    }

    /**
     * Marking the HUD for a redraw also hides any overlay banner.
     */
    public final void refreshHud() {
	hudDirty = true;
	overlayVisible = false;
    }
    //-------------------------------------------------------------------------
    // Part of Canvas
    //-------------------------------------------------------------------------
    
    protected final void paint(Graphics g) {
	// Nothing is drawn while the canvas is not on screen, so the dirty and just-shown flags stay
	// pending.
	if (!isShown()) {
	    return;
	}

	if (hudDirty || justShown) {
	    g.drawImage(background, 0, 0, 0);
	
	    int x1 = app.getTopLeft().getX();
	    int y1 = app.getTopLeft().getY();
	    
	    if (app.isLandscape()) {
		int x2 = app.getBottomRight().getX();
		int y2 = app.getBottomRight().getY();
		
		g.setColor(0x000000);
		// In landscape the play area is framed by paired black and white vertical lines at its
		// sides and a black line above it.
		g.drawLine(x1 - 2, y1 + 1, x1 - 2, y2 - 4);
		g.drawLine(x2 + 1, y1 + 1, x2 + 1, y2 - 4);
		g.drawLine(6, y1 - 1, app.getWidth() - 7, y1 - 1);
		
		g.setColor(0xffffff);
		g.drawLine(x1 - 1, y1 + 2, x1 - 1, y2 - 3);
		g.drawLine(x2 + 2, y1 + 2, x2 + 2, y2 - 3);
		
	    }
	    
	    // In portrait only a full-width black line above the play area is drawn.
	    if (app.isPortrait()) {
		g.setColor(0x000000);
		g.drawLine(0, y1 - 1, app.getWidth() - 1, y1 - 1);			
	    }
	    hudDirty = false;
	}
	
	
	
	// flag bits: 256 and 128 mark a sprite for painting, 384 is both
	int count = app.getScreenCount();
	// Every buffer is rebuilt before any sprite is drawn, so all sprites in one frame come from
	// the same state.
	for (int i = 0; i < count; i++) {
	    Screen sprite = sprites[i];
	    FlagSet flags = sprite.getFlags();
	    // While the view is just shown, every sprite is forced to both marks so that it is rebuilt
	    // and drawn.
	    if (justShown)
		flags.set(384);
	    	
	    if (flags.isSet(256) ||
		    flags.isSet(128)) {
		sprite.paintBuffer();	
	    }
	}
	
	for (int i = 0; i < count; i++) {
	    Screen sprite = sprites[i];
	    FlagSet flags = sprite.getFlags();
	    if (flags.isSet(256) ||
		    flags.isSet(128)) {
		sprite.paint(g);
		// Clearing 384 removes both marks, so the sprite is skipped until something marks it
		// again.
		flags.clear(384);
	    }
	}
	
	if (overlayVisible) {
	    Point topLeft = app.getTopLeft(), bottomRight = app.getBottomRight();
	    // Centres the banner inside the play area. With a play area 120 px wide and an 80 px
	    // banner, x is 20, which is then added to the left edge.
	    int x = (bottomRight.getX() - topLeft.getX() -
		    overlayImage.getWidth()) / 2;
	    int y = (bottomRight.getY() - topLeft.getY() -
		    overlayImage.getHeight()) / 2;
	    
	    g.drawImage(overlayImage, topLeft.getX() + x,
		    topLeft.getY() + y, 0);
	}
	
	if (justShown) {
	    frameCounter++;
	    // With a limit of 2, the first two paints after showNotify do the full redraw; then the
	    // counter resets and justShown ends.
	    if (frameCounter == frameLimit) {
		frameCounter = 0;
		justShown = false;
	    }
	}
	
    }
    
    /**
     * Presses are reported to the key handler as 0 and releases as 1, together with the raw key
     * code.
     */
    protected final void keyPressed(int keys) {
	keyHandler.onKey(0, keys);
    }
    
    protected final void keyReleased(int keys) {
	keyHandler.onKey(1, keys);
    }

    
    //-------------------------------------------------------------------------
    // Game View Section
    //-------------------------------------------------------------------------

    /**
     * This method shows the overlay on the display.
     */
    public final void showOverlay(int overlayType) {
	overlayVisible = true;

	// Types 0 and 2 share the game-over banner, 3 is pause and 1 is congratulations. Any other
	// type keeps the image set before, but still shows the overlay.
	switch(overlayType) {
	case 0:
	case 2:
	    overlayImage = app.getResources().getImage("game_over");
	    break;
	case 3:
	    overlayImage = app.getResources().getImage("pause");
	    break;
	case 1:
	    overlayImage = app.getResources().getImage("congratulations");
	    break;

	}

    }

    /**
     * This method hides the overlay on the display.
     */
    public final void hideOverlay() {
	overlayVisible = false;
    }

    /**
     * Leaving the screen is reported to the listener as event 16.
     */
    protected final void hideNotify() {
	listener.onEvent(16);
    }
    
    protected final void showNotify() {
	justShown = true;
    }

    public final boolean isOverlayShown() {
	return overlayVisible;
    }

}
