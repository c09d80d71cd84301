/*
 * Starts the game and ends it on request. The constructor puts this MIDlet in a static slot, hands
 * the HANDSET_MODEL property to the shared App, and builds a GameController that sends its events
 * back here. startApp shows the menu when flag 16 is set on the controller's flags, and shows the
 * game otherwise. Event 3 calls the static destroyApp, which ends the MIDlet through the stored
 * instance.
 */
import callbacks.Styler;

import jalteza.App;
import jalteza.GameController;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EggsMIDlet extends MIDlet implements Styler {
    /** The App instance. */
    private App appContext = App.getInstance();
    private GameController controller;
    
    private static EggsMIDlet instance;
    
    public EggsMIDlet() {
	super();
	
	// Stored so that the static destroyApp() can reach this object when it is called from onEvent.
	instance = this;
	
	final String model = getAppProperty("HANDSET_MODEL");
	appContext.setPlatform(model);
	
	controller = new GameController(Display.getDisplay(this));
	controller.setListener(this);
    }
    
    //-----------------------------------------------------------------------
    // Part of MIDlet interface
    //-----------------------------------------------------------------------
    
    public final void startApp() {
	if (controller.getFlags().isSet(16)) {
	    controller.showMenu();
	
	} else
	    controller.showGame();
    }

    public final void pauseApp() {
	controller.pause();
    }

    public final void destroyApp(boolean unconditional) {
    }
    
    /**
     * Destroys the MIDlet and notifies the platform.
     */
    public final static void destroyApp() {
	instance.destroyApp(true);
	instance.notifyDestroyed();
	// The slot is cleared only after notifyDestroyed, because both earlier calls go through it.
	instance = null;
    }

    //-----------------------------------------------------------------------
    // Adapter Section
    //-----------------------------------------------------------------------
    public final void onEvent(int event) {
	switch (event) {
	// Only event 3 is handled here; any other event code is ignored.
	case 3:
	    destroyApp();
	}
    }

}
