/*
 * A form that shows one block of text under a given title, used by the midlet for both the help
 * screen and the about screen. Its single back command returns to the menu.
 */
package ys.pingu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

class PinguHelp extends Form 
      implements CommandListener {
	
	private final PinguMIDlet parent;
	private final Command backCommand;
	
	PinguHelp(PinguMIDlet parent, String title, String helpString) {
		super(title);
		this.parent = parent;
		append(new StringItem(null, helpString));
 		backCommand = new Command("返回", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
    public void commandAction(Command c, Displayable d) {
		parent.pinguHelpBack();
    }
    
}
