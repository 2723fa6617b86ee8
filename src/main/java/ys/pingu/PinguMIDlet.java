package ys.pingu;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The Pingu game midlet.
 */
public class PinguMIDlet extends MIDlet implements Runnable {
	
	private static final String helpString = 
		"先按5键让企鹅掉下来.\n再按5键把企鹅用棒球棍打出去.\n\n你打出5次后.游戏就会在5次的结果里挑选出最高的积分";
	private static final String aboutString =
		"Yetisports Part1\n\n© 2004 Example Author,\nported to J2ME by Example Porter\n\nAll rights reserved\nExample Studio\nwww.game-studio.example \n\ntranslator@forum.example汉化";
	
	/**
	 * General game resources
	 */
	public static PinguScores pinguScores;

	
	
	/**
	 * The menu, compose the root screen. 
	 */
	private PinguMenu pinguMenu;
	
	private PinguHelp pinguHelp;
	
	private PinguHigh pinguHigh;
	
	private PinguEnterHigh pinguEnterHigh;
	
	/**
	 * The main game screen 
	 */
	private PinguCanvas pinguCanvas;
	
	/**
	 * Guards init, which runs both from the splash thread and from splashScreenDone. The objects
	 * are created only once.
	 */
	private boolean initDone = false;
	
	/**
	 * Start or resume the midlet.
	 */
	public void startApp() {
				
		// get the current display, see if we have been run previously
		Displayable current = Display.getDisplay(this).getCurrent();
		// Nothing is current only on the first startApp. Later calls are resumes.
		if (current == null) {
			// first run, show the splash screen
			Display.getDisplay(this).setCurrent(new PinguSplash(this));
		} else {
			// The canvas thread stopped by pauseApp is restarted when resuming onto the canvas.
			if(current == pinguCanvas) {
				// continue... 
	    		pinguCanvas.start();
			}
			// return the user to the same place
			Display.getDisplay(this).setCurrent(current);
		}
        
	}
	
	public void pauseApp() {
		Displayable current = Display.getDisplay(this).getCurrent();
		if(current == pinguCanvas) {
			pinguCanvas.stop();
		}
	}

	/**
	 * Clean up the midlet.
	 * 
	 * The drawing canvas is stopped if the midlet is
	 * being destroyed.
	 * 
	 * @param unconditional ignored
	 */
	public void destroyApp(boolean unconditional) {
		if (this.pinguCanvas != null) {
			this.pinguCanvas.stop();
		}
	    PinguScores.doFinalize();
	}
	
	/**
	 * Quit the midlet.
	 * 
	 * The drawing canvas is stopped and the midlet is
	 * destroyed.
	 */
	private void quit() {
		destroyApp(false);
		notifyDestroyed();
	}

    public void run() {
        init();
    }
        
	private synchronized void init() {
	    if (!this.initDone) {
    	    pinguScores = new PinguScores();
    		this.pinguMenu = new PinguMenu(this);
    		this.pinguCanvas = new PinguCanvas(this);
    		initDone = true;
	    }
	}
	
	void splashScreenPainted() {
	    // Builds the screens in the background while the splash shows. splashScreenDone calls init
	    // again, blocks on the lock, and does nothing if it is already done.
	    new Thread(this).start();
	}
	
	void splashScreenDone() {
	    this.init();
	    Display.getDisplay(this).setCurrent(this.pinguMenu);
	}

	void pinguMenuContinue() {
		// start the canvas and display it.
    	this.pinguCanvas.continueGame();
		Display.getDisplay(this).setCurrent(this.pinguCanvas);
		this.pinguCanvas.start();
	}
	
	void pinguMenuNewGame() {
		// start the canvas and display it.
    	this.pinguCanvas.init();
		Display.getDisplay(this).setCurrent(this.pinguCanvas);
		this.pinguCanvas.start();
	}
	
	void pinguMenuHelp(int type) {
		// display the menu's help screen.
		if(type == 0) {
			Display.getDisplay(this).setCurrent(new PinguHelp(this, "游戏说明", helpString));
		}
		else {
			// about
			Display.getDisplay(this).setCurrent(new PinguHelp(this, "关于", aboutString));
		}
	}

	void pinguMenuHigh() {
		// display the high score screen.
		if(this.pinguHigh == null) {
			// Created once and reused. init resets the scroll position.
			this.pinguHigh = new PinguHigh(this);
		}
		pinguHigh.init();
		Display.getDisplay(this).setCurrent(pinguHigh);
	}

	void pinguMenuQuit() {
		// quit the midlet.
		quit();
	}

	void pinguCanvasMenu() {
		// stop the canvas and return to the
		// menu.
		this.pinguCanvas.stop();
		// Adds the continue entry to the menu.
		this.pinguMenu.setGameActive(true);
		Display.getDisplay(this).setCurrent(this.pinguMenu);
	}
    
	void pinguCanvasEnterHighScore(int hscore) {
		// stop the canvas, create a new EnterHighScore display
		this.pinguCanvas.stop();
		this.pinguEnterHigh = null;
		this.pinguEnterHigh = new PinguEnterHigh(this, hscore);
		Display.getDisplay(this).setCurrent(this.pinguEnterHigh);
	}

	void pinguEnterHighFinished() {
		// drop the EnterHighScore display and start a new game
		this.pinguEnterHigh = null;
		// After name entry a new game starts directly instead of returning to the menu.
		pinguMenuNewGame();
	}

	void pinguHelpBack() {
		// display the menu.
		Display.getDisplay(this).setCurrent(this.pinguMenu);
	}

	void pinguHighBack() {
		// display the menu.
		Display.getDisplay(this).setCurrent(this.pinguMenu);
	}

	/**
	 * Load an image resource, or return null if the resource
	 * cannot be loaded.
	 * 
	 * @param resource the name of the image resource
	 */
	static Image loadImage(String resource) {
		// Returns null on any failure, so callers must check.
		Image img = null;
		try {
			// create the image from the given resource
			img = Image.createImage(resource);
		} catch (Exception e) {
		}
		return img;
	}
}
