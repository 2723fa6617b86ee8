/*
 * An implicit list that serves as the root menu, mapping each selection to a midlet call and the
 * exit command to quitting. Once a game is left through the canvas back command,
 * setGameActive(true) adds a continue entry at the top. That shifts the visible indices, so
 * commandAction maps them back to one fixed numbering.
 */
package ys.pingu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class PinguMenu extends List implements CommandListener {
    private PinguMIDlet parent; 
	private Command exitCommand;
    private boolean gameActive = false;
    
    PinguMenu(PinguMIDlet parent) {
        super("菜单", List.IMPLICIT);
        this.parent = parent;
        
    	append("新游戏", null);
    	append("最高分", null);
    	append("帮助", null);
    	append("关于", null);
        
        exitCommand = new Command("退出", Command.EXIT, 1);
    	addCommand(exitCommand);
		
		setCommandListener(this);
    }
    
    /**
     * The state checks insert or delete the entry only on a real change, so repeated calls never
     * add it twice.
     */
    void setGameActive(boolean val) {
        if(val == true && gameActive == false) {
            gameActive = true;
            insert(0, "继续游戏", null);
        }
        else if(val == false && gameActive == true) {
            gameActive = false;
            delete(0);
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
        	int item = this.getSelectedIndex();
            // With no row selected the index is -1, and the selection is ignored.
            if(item == -1)
                return;
            // without the "continue" entry, indices are shifted by one
            if(gameActive == false)
            	item++;
            // For example, with no continue entry the first row is index 0, which becomes item 1
            // and starts a new game.
            switch(item) {
               case 0 : parent.pinguMenuContinue(); break;
               case 1 : parent.pinguMenuNewGame(); break;
               case 2 : parent.pinguMenuHigh(); break;
               case 3 : parent.pinguMenuHelp(0); break;
               case 4 : parent.pinguMenuHelp(1); break;
            }
        } else if(c == exitCommand) {
			// quit the midlet.
			parent.pinguMenuQuit();
		}
    }
    

    
}
