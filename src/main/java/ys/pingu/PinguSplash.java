/*
 * Shows a centred image on white and reports to PinguMIDlet at two points. On its first paint it
 * calls splashScreenPainted, and when the timer fires or a key is pressed it calls
 * splashScreenDone. The timer thread and the key event can race, so done decides which one hands
 * over.
 */
package ys.pingu;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen, shown by the first startApp.
 */
class PinguSplash extends Canvas {
	
	/**
	 * The splash stays this long unless a key ends it first.
	 */
	private final static int SPLASH_MILLIS = 2000;
	
	private final PinguMIDlet parent;
	private final Image splashImage;
	private final Timer timer;
	/**
	 * Set on the first paint, so splashScreenPainted is called once however often the canvas
	 * repaints.
	 */
	private boolean painted = false;
	private boolean done = false;

	PinguSplash(PinguMIDlet parent) {
		this.parent = parent;
		this.splashImage = PinguMIDlet.loadImage("/splash.png");
		this.timer = new Timer();
		// Runs on the timer's own thread, not on the event thread that delivers keys.
		this.timer.schedule(new TimerTask() {
			public void run() {
				done();
			}
		}, SPLASH_MILLIS);
	}
	
	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		// With no image loaded, only the white fill shows.
		if (this.splashImage != null) {
			g.drawImage(this.splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (!this.painted) {
			// The screens are built in the background once the splash is up.
			this.painted = true;
			this.parent.splashScreenPainted();
		}
	}
	
	protected void keyPressed(int keyCode) {
		done();
	}
	
	/**
	 * Shows the menu, once, whether the timer or a key comes first.
	 */
	private synchronized void done() {
		if (!this.done) {
			this.done = true;
			// Drops the pending timer task when a key ends the splash early.
			this.timer.cancel();
			this.parent.splashScreenDone();
		}
	}
}
