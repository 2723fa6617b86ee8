/*
 * Shows the score of a finished game in a form and collects a player name for it. Any command
 * stores the score under that name and hands control back to the midlet, which then starts a new
 * game.
 */
package ys.pingu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

class PinguEnterHigh 
      extends Form implements CommandListener {
	
	private final PinguMIDlet parent;
	private final Command backCommand;
	private TextField name;
	private int hscore;

	PinguEnterHigh(PinguMIDlet parent, int hscore) {
		super("输入您的名字");
		this.parent = parent;
		this.hscore = hscore;
		
		// The score is held in tenths, so 123 shows as " 12.3".
		append(new StringItem("您的成绩", " " + (hscore / 10) + "." + (hscore % 10)));
    	name = new TextField("您的名字", null, 30, TextField.ANY); 
		append(name);
		
		backCommand = new Command("存档", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
    /**
     * No check on c is needed, because the save command is the only command added to this form.
     */
    public void commandAction(Command c, Displayable d) {
    	PinguScores.setScore(hscore, name.getString());
		parent.pinguEnterHighFinished();
	}
    
}
