/*
 * Form shown at the end of a game. showResult sets the title and message for the outcome code and
 * shows the score. For a positive score that still fits the top five of the "high_sc" store, it
 * appends a name field prefilled from the "user" preference and adds a Save command. saveName
 * writes the score under the entered name and stores that name back as "user". Store errors are
 * swallowed throughout.
 */
package app.screens;

import app.storage.PrefStore;
import app.storage.ScoreStore;

import jalteza.App;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class GameOverForm extends Form {
    App app = App.getInstance();
    private int score;
    private StringItem message, scoreLine;
    private TextField nameField = null;
    private ScoreStore scores;
    private PrefStore prefs;	
    
    public GameOverForm(CommandListener cmdListener) {
	super("");
	scores = new ScoreStore("high_sc");
	prefs  = new PrefStore("pref");
	
	message = new StringItem("", "");
	scoreLine = new StringItem("", "");
	
	append(message);
	append(scoreLine);
	
	setCommandListener(cmdListener);
    }
    
    
    /**
     * Shows the result in the game over form.
     * 
     * @param winFlag  1 means the player won the game
     * @param sc	   Amount of scores earned.
     */
    public final void showResult(int winFlag, int sc) {
	score = sc;
	// Only code 1 gets the winner title; every other code is titled "Game over".
	setTitle(winFlag == 1 ? "You're winner" : "Game over");
	
	// Outcome codes used here: 0 out of time, 1 win, 2 no eggs left.
	if (winFlag == 2)
	    message.setText("No eggs left\n");
	
	if (winFlag == 0)
	    message.setText("Out of time\n");
	
	if (winFlag == 1)
	    message.setText("\n ");
	
	scoreLine.setText("Your score: " + String.valueOf(sc));
	
	if (sc > 0) {
	    try {
		scores.openStore();
	    } catch (Exception e) { }
	    
	    if (scores.qualifies(sc, 5)) {
		// Items 0 and 1 are the message and the score line, so a third item can only be a name
		// field left from an earlier result.
		if (size() == 3) //remove the name field of the previous game
		    delete(2);
		
		nameField = new TextField("Enter your name:", null, 10, 
			TextField.ANY);
		
		try {
		    prefs.open();
		    nameField.setString(prefs.get("user", null));
		} catch (Exception ignored) {}
		finally {
		    try {
			prefs.close();
		    } catch(Exception ignored) {}
		}

		append(nameField);
		addCommand(app.getSaveCommand());
	    }
	    
	    try {
		scores.closeStore();
	    } catch (Exception e) { }
	}
	
	addCommand(app.getExitCommand());
	addCommand(app.getPlayCommand());
    }
    
    /**
	 * Saves the score under the entered name and remembers the name.
	 */
    public final void saveName() {
	// nameField is set only after a qualifying score has been shown, so before that a save does
	// nothing.
	if (nameField != null) {
	    try {
		scores.openStore();
		scores.addScore(score, nameField.getString(), 5);
	    } catch (Exception ignored) { }
	    
	    try {
		scores.closeStore();
	    } catch (Exception ignored) { }
	    
	    try {
		prefs.open();
		prefs.put("user", nameField.getString());
	    } catch (Exception ignored) { }
	    
	    try {
		prefs.close();
	    } catch (Exception ignored) { }
	}
    }

}
