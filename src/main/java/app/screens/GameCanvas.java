/*
 * Loading screen. start() makes this canvas the observer of the shared ResourceCache, reads its
 * step count and runs preloadAll, which reports each step back to onEvent as event 12. Each event
 * moves the red progress bar forward. When the last step arrives, the next paint draws the white
 * background, egg and title again. After loading, Start and Exit commands are added, and
 * commandAction turns them into events 1 and 3 for the listener set by setListener.
 */
package app.screens;

import callbacks.Styler;

import jalteza.App;
import jalteza.ResourceCache;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements CommandListener, Styler {
    /** The App instance used for obtaining hardware dependent variables. */
    private App app = App.getInstance();
    private Image eggImage, titleImage;
    private Styler listener;
    private boolean needsBackground;
    private int progress, total;
    
    public GameCanvas() {
	ResourceCache rc = app.getResources();
	eggImage = rc.getImage("splash_egg");
	titleImage = rc.getImage("title");
	
	needsBackground = true;
    }
    
    protected final void paint(Graphics g) {
	// The full background is drawn only when requested; other repaints draw just the progress bar
	// over what is already on screen.
	if (needsBackground) {
	    //background
	    g.setColor(0xffffff);
	    g.fillRect(0, 0, getWidth(), getHeight());
	    
	    int w = getWidth();
	    int h = getHeight();
	    
	    int x = (w - eggImage.getWidth()) / 2;
	    int y = (h - eggImage.getHeight()) / 2;
	    
	    g.drawImage(eggImage, x, y, Graphics.TOP | Graphics.LEFT);
	    
	    // On the "s30" platform the title is pinned 2 px from the left edge instead of centred.
	    x = app.getPlatform().equals("s30") ? 2 :
		(w - titleImage.getWidth()) / 2;
	    
	    y = 4;
	    
	    g.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
	    
	    needsBackground = false;
	}

	// Once progress reaches total the bar is no longer drawn, so the final background paint leaves
	// no frame behind.
	if (progress < total) {
	    g.setColor(255, 0, 0);
	    g.drawRect(5, getHeight() - 12, getWidth() - 10, 7);
	    // The divisor is total + 1. With a width of 128, total 9 and progress 5, the fill is (114
	    // * 5) / 10 = 57 px, so even the last drawn step stays short of the full 114 px interior.
	    int x = (getWidth() - 14) * progress / (total + 1);
	    g.fillRect(7, getHeight() - 10, x, 4);
	}
	
    }
    
    public final void setListener(final Styler lsnr) {
        listener = lsnr;
    }
    
    // -----------------------------------------------------------------------
    // Command Action Section
    // -----------------------------------------------------------------------
    public final void commandAction(Command c, Displayable s) {
	if (c == app.getStartCommand())
	    listener.onEvent(1);
	
	if (c == app.getExitCommand())
	    listener.onEvent(3);
    }
    
    //-----------------------------------------------------------------------
    // Part of Styler
    //-----------------------------------------------------------------------
    
    public final void start() {
	// Show the progress bar frame before preloading starts.
	repaint();

	ResourceCache cache = app.getResources();

	cache.setObserver(this);
	progress = 0;
	total = cache.getStepCount();

	// Preloading reports each step back through onEvent().
	cache.preloadAll();
	repaint();

	// Commands and their listener are attached only after preloadAll has returned.
	setCommandListener(this);	

	addCommand(app.getExitCommand());
	addCommand(app.getStartCommand());
    }
    
    public final void onEvent(int event) {
	switch (event) {
	case 12:
	    progress++;
	    // On the last step, ask for one full redraw so the finished screen covers the bar.
	    if (progress == total)
		needsBackground = true;
	    
	    repaint();
	    break;
	}
    }
}
