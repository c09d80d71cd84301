/*
 * Implicit list that serves as the main menu. It is built with five blank entries, which are then
 * filled with labels and icons from the ResourceCache. The Select command turns the selected index
 * into a listener event: 8 for the first entry, 9 Top Scores, 10 Instructions, 17 About and 3
 * Exit. setContinueLabel swaps the first label between "Continue" and "New Game" and keeps its
 * icon.
 */
package app.screens;

import callbacks.Styler;

import jalteza.App;
import jalteza.ResourceCache;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {
    /** The App instance. */
    private App context = App.getInstance();
    private Styler listener;
    
    public MainMenu() {
	// Five blank entries are created so that set() can fill each one by index.
	super("Eggs", Choice.IMPLICIT, new String[]{"", "", "", "", ""}, 
		new Image[]{null, null, null, null, null});
	ResourceCache rc = context.getResources();
	
	set(0, "New Game", rc.getImage("game"));
	set(1, "Top Scores", rc.getImage("topscores"));
	set(2, "Instructions", rc.getImage("instructions"));
	set(3, "About", rc.getImage("about"));
	set(4, "Exit", rc.getImage("exit"));
	
	setCommandListener(this);
	
	addCommand(context.getSelectCommand());
    }
    
    public final void setListener(final Styler lsnr) {
        listener = lsnr;
    }
	
    public final void setContinueLabel(boolean state) {
	set(0, (state ? "Continue" : "New Game"), 
		context.getResources().getImage("game"));
    }
    
    public final void commandAction(Command cmd, Displayable displayable) {
	if (cmd == context.getSelectCommand()) {
	    // Indices must stay in the order the entries were set; an index with no case sends no
	    // event.
	    switch (this.getSelectedIndex()) {
	    case 0:
		listener.onEvent(8);
		break;
	    case 1:
		listener.onEvent(9);
		break;
	    case 2:
		listener.onEvent(10);
		break;
	    case 3:
		listener.onEvent(17);
		break;
	    case 4:
		listener.onEvent(3);
		break;
	    }
	}
    }
    
}
