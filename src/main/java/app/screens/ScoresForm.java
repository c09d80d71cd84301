/*
 * Top Scores form over the "high_sc" store. reload empties the form, opens the store, appends one
 * text item per entry from listScores and then closes the store. Failures are printed and leave
 * the form holding whatever had already been appended.
 */
package app.screens;

import app.storage.ScoreStore;

import jalteza.App;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ScoresForm extends Form {
    App app = App.getInstance();
    private ScoreStore scores;
    
    public ScoresForm(CommandListener cmdListener) {
        super("Top Scores");
        
        setCommandListener(cmdListener);
        
        scores = new ScoreStore("high_sc");
        
        addCommand(app.getBackCommand());
    }

    public final void reload() {
	// Items are deleted from the end so the indices of the remaining items stay valid.
	for (int i = size() - 1; i >= 0; i--)
	    delete(i);	
	
	try {
	    scores.openStore();
	    String[] sc = scores.listScores();
	    for (int i = 0; i < sc.length; i++)
		append(new StringItem(null, sc[i] + "\n"));
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	// Closing is tried even when opening or listing failed.
	try {
	    scores.closeStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
}
