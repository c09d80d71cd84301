/*
 * Form with a single text item and a Back command. show sets the title, removes the item at index
 * 0, updates its text and appends it again.
 */
package app.screens;

import jalteza.App;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class MessageForm extends Form {
    App app = App.getInstance();
    private StringItem body;
    
    public MessageForm(CommandListener cmdListener) {
	super("");
	
	body = new StringItem("", "");
	
	append(body);
	
	setCommandListener(cmdListener);
	
	addCommand(app.getBackCommand());
    }
    
    public final void show(String header, String text) {
	setTitle(header);
	delete(0);
	body.setText(text);
	append(body);
    }
    
}
