/*
 * Splash screen. The constructor gives the canvas size to App. start loads the logo and address
 * images and starts a thread that sleeps 1.5 s, drops both images and sends event 2 to the
 * listener. paint fills the canvas white and, while both images are loaded, centres the logo and
 * draws the address image centred 4 px above the bottom edge.
 */
package app.screens;

import callbacks.Styler;

import jalteza.App;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {
    /** The App instance used for obtaining hardware dependent variables. */
    private App app = App.getInstance();
    private Image logo;
    private Image urlImage;
    
    private Styler listener = null;
    
    private Thread thread;
    
    public final void setListener(Styler aListener) {
	listener = aListener;
    }
    
    public SplashCanvas() {
	app.setSize(getWidth(), getHeight());
    }
    
    public final void start() {
	logo 	 = app.getResources().getImage("ng_logo");
	urlImage = app.getResources().getImage("ng_url");
	
	thread = new Thread(this);
	thread.start();
    }
    
    protected final void paint(Graphics g) {
	//background
	int w = getWidth();
	int h = getHeight();
	
	g.setColor(0xffffff);
	g.fillRect(0, 0, w, h);
	
	// Before start() and after run() ends, only the white background is shown.
	if (logo == null || urlImage == null)
	    return;
	
	int x = (w - logo.getWidth()) / 2;
	int y = (h - logo.getHeight()) / 2;
	
	// Except on "s30", the logo is raised by the address image height so the two images do not
	// overlap.
	if (!app.getPlatform().equals("s30"))
	    y -= urlImage.getHeight();
	
	g.drawImage(logo, x, y, Graphics.TOP | Graphics.LEFT);

	x = (w - urlImage.getWidth()) / 2;
	y = h - urlImage.getHeight() - 4;

	g.drawImage(urlImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void run() {
	//wait
	try {
	    Thread.sleep(1500);
	} catch (Exception e) { }
	
	logo = null;
	urlImage = null;
	// The listener must be set before start(), since it is called here with no check.
	listener.onEvent(2);
    }

    
}
