package ys.pingu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Pingu game canvas
*/
public class PinguCanvas extends Canvas implements CommandListener, Runnable {
	/**
	 * Constants...
	 */
	public final static int IMAGE_WIDTH = 176;
	public final static int IMAGE_HEIGHT = 144;
	/**
	 * Graphics of the off-screen frame, set once in the constructor. paint only copies
	 * currentFrame to the screen, so anything visible must be drawn into that frame.
	 */
	public static Graphics GC = null; 
	/**
	 * Holds one of the STATE_ values below. init and the score-accept branch reset it to
	 * STATE_YETIWAITING (0).
	 */
	public static int GAMESTATE = 0;
	public static int GAMECOUNT = 0;
	public static int HIGHSCORE = 0;
	public static int SCORE = 0;
	public final static int STATE_YETIWAITING =0;
		public final static int STATE_PINGUDANCING =1;
		public final static int STATE_PINGUJUMPING =2;
		public final static int STATE_PITCH =3;
		public final static int STATE_PINGUFLYING =4;
		public final static int STATE_SCOREACCEPT =5;
	private final static Font GAME_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private final static int ANCHOR = 
		Graphics.LEFT | Graphics.TOP;

	/**
	 * 40 ms per tick caps the loop at 25 ticks per second.
	 */
	private final static int MILLIS_PER_TICK = 40;
	/**
	 * Rounds per game. After the fifth accepted score the summed total is checked as a high score.
	 */
	private final static int GAMECOUNT_MAX = 5;

	/**
	 * The main animation thread.
	 */
	private volatile Thread animationThread = null;
		
	/**
	 * Back command.
	 */
	private final Command backCommand;

	/**
	 * Sprite stuff  
	 */
	private PinguSprites sprites;
	
	/**
	 * The parent midlet.
	 */
	private PinguMIDlet parent;
	/**
	 * The current frame buffer.
	 */
	private Image currentFrame;
	
	/**
	 * Create the game canvas.
	 * 
	 * @param parent the parent midlet
	 */
	public PinguCanvas(PinguMIDlet parent) {
		this.parent = parent;
		this.currentFrame = Image.createImage(getWidth(), getHeight());

		GC = currentFrame.getGraphics();
		GC.setFont(GAME_FONT);
		sprites = new PinguSprites();
		GAMECOUNT = 0;
		HIGHSCORE = 0;
		SCORE = 0;
		setCommandListener(this);
		this.backCommand = new Command("返回", Command.BACK, 1);
		addCommand(this.backCommand);
	}

	private boolean keyHit;
	private boolean ignoreKeyHit;
	public void init() {
	    GAMESTATE = STATE_YETIWAITING;
		GAMECOUNT = 0;
		HIGHSCORE = 0;
		SCORE = 0;
		this.keyHit = false;
		// A new game also swallows the first key release.
		ignoreKeyHit = true;
		sprites.init();
	}
	
	public void continueGame() {
		// ignoreKeyHit means that 1 (first) keypress after start of game will be ignored
		ignoreKeyHit = true;
	}
	
	/**
	 * Start this canvas.
	 * 
	 * This method starts the animation by triggering the
	 * main animation thread.
	 */
	public synchronized void start() {
	    // Each start makes a new thread. run exits once animationThread no longer refers to it, so
	    // stop only has to clear the field.
	    this.animationThread = new Thread(this);
		this.animationThread.start();
	}
	
	/**
	 * Stop this canvas.
	 * 
	 * This method stops the animation by clearing the
	 * main animation thread variable.
	 */
	public synchronized void stop() {
		this.animationThread = null;
	}
	
	/**
	 * Thread run method.
	 * 
	 * The main animation loop which regularly updates
	 * the canvas.
	 */
	public void run() {
		Thread currentThread = Thread.currentThread();
		
		try {
			// The volatile field is the only stop signal. An old thread leaves within one tick of
			// being replaced or cleared.
			while (currentThread == this.animationThread) {
				long startTime = System.currentTimeMillis();
				// While hidden the thread keeps running but neither advances the game nor
				// repaints.
				if (isShown()) {
					tick();
					repaint();
				}
				long timeTaken = System.currentTimeMillis() - startTime;
				// Pads each tick to 40 ms. A 15 ms tick waits 25 ms. wait needs this object's
				// monitor, hence the synchronized block.
				if (timeTaken < MILLIS_PER_TICK) {
					synchronized (this) {
						wait(MILLIS_PER_TICK - timeTaken);
					}
				} else {
					// Slow ticks run back to back, only yielding.
					Thread.yield();
				}
			}
		} catch (InterruptedException ie) {
		}
	}

	/**
	 * Handle a command action.
	 * 
	 * @param c the command
	 * @param d the displayable
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			// return to the menu.
			stop();
			this.parent.pinguCanvasMenu();
		}
	}

	protected void keyReleased(int keyCode)
	{
		// Only releases count. The flag is cleared when tick consumes it, so several releases
		// within one tick act as one.
		if(ignoreKeyHit == true) {
			ignoreKeyHit = false;
			return;
		}
		keyHit = true;
	}
	
	/**
	 * Paint this canvas.
	 * 
	 * This method just takes the current frame and draws it
	 * to the canvas.
	 * 
	 * @param g where to paint
	 */
	protected void paint(Graphics g) {
		if (this.currentFrame != null) {
			g.drawImage(this.currentFrame, 0, 0, ANCHOR);
		}
	}
	
	
	/**
	 * Called when another animation frame is required.
	 * 
	 * This method advances the game state and draws
	 * the sprites.
	 */
	private void tick() {
	    //Yeti waiting, a key press starts the pingu dancing
	    if (keyHit && GAMESTATE==STATE_YETIWAITING) {
			keyHit = false;
	        GAMESTATE = STATE_PINGUDANCING;
		}
		//Pingu dances, nothing to do here
	    else if (GAMESTATE == STATE_PINGUDANCING) {
	    }
	    //Pingu is jumping, and starts the "flying" sequence
	    else if (GAMESTATE == STATE_PINGUJUMPING) {
	        // Jumping lasts exactly one tick. Nothing in this class leaves the dancing or flying
	        // states.
	        GAMESTATE = STATE_PITCH;
	        sprites.setHitable();
	    }
	    //Yeti swings, if keyhit and pingu reachable then pingu flies!
	    else if (keyHit && GAMESTATE ==STATE_PITCH) {
			keyHit = false;
	        sprites.hit();
	    }
	    //while pingu is flying, do nothing...
	    else if (GAMESTATE == STATE_PINGUFLYING) {
	    }
		else if (keyHit && GAMESTATE == STATE_SCOREACCEPT) {
			keyHit = false;
			// HIGHSCORE is the sum of all round scores in this game, not the best single round.
			GAMECOUNT++;
			HIGHSCORE+=SCORE;
			if (GAMECOUNT < GAMECOUNT_MAX) {
				GAMESTATE = STATE_YETIWAITING;
				SCORE = 0;
				sprites.init();
			}
			else {
				// Saved first because init() zeroes HIGHSCORE.
				int hscore = HIGHSCORE;
				init();
				if (PinguScores.isHighScore(hscore)) {
					// The thread is stopped before leaving the canvas for name entry.
					stop();
					parent.pinguCanvasEnterHighScore(hscore);
				}
			}
		}
		// a release that this tick did not use is dropped, so each step needs its own press
		keyHit = false;
		// update status bar
		sprites.draw();
	}

}
