/*
 * Simulates and draws one round in integer fixed point. The pingu dances on the ledge, jumps and
 * falls under gravity, may be launched by the single swing, and then slides along the ground to a
 * stop. init resets the round, setHitable starts the fall, and hit is the swing. draw advances the
 * physics according to PinguCanvas.GAMESTATE and then repaints. In the states draw has no case
 * for, it only repaints.
 */
package ys.pingu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The round itself: the yeti with its bat, the pingu and the scene they stand in.
 * 
 * PinguCanvas calls draw once a tick. It moves the round on, leaves the dancing and flying states
 * through PinguCanvas.GAMESTATE, sets PinguCanvas.SCORE and draws the frame into PinguCanvas.GC.
 * Positions are in 1/16 pixel; a pixel is a tenth of a metre, so a distance in pixels is a score.
 */
class PinguSprites {
	
	/**
	 * Fixed point scale. For example, y = 24 * FP = 384 puts the pingu on the ledge at pixel row
	 * 24.
	 */
	private final static int FP = 16;
	/**
	 * Added to vy each falling tick. Starting from the jump speed of -32, the pingu rises for ten
	 * ticks, then falls.
	 */
	private final static int GRAVITY = 3;
	/**
	 * Taken from vx on each ground tick. A launch at 176 slides for at most 44 ticks.
	 */
	private final static int FRICTION = 4;
	/**
	 * The pingu dances this many ticks, about a second, before it jumps.
	 */
	private final static int DANCE_TICKS = 25;
	private final static int JUMP_SPEED = 2 * FP;
	private final static int YETI_WIDTH = 24;
	private final static int PINGU_WIDTH = 12;
	private final static int PINGU_HEIGHT = 14;
	/**
	 * The scene in screen pixels: the ground line, the yeti at the left, the pingu's column
	 * beside it, the ledge above and the bat's best spot. The pingu's position is its centre.
	 */
	private final static int GROUND_Y = 132;
	private final static int YETI_X = 8;
	/**
	 * 38: half a pingu right of the yeti's edge. Scores are measured from this column.
	 */
	private final static int BAT_X = YETI_X + YETI_WIDTH + PINGU_WIDTH / 2;
	private final static int BAT_Y = 100;
	private final static int LEDGE_Y = 24;
	/**
	 * 125, the centre row of a pingu standing on the ground line at 132.
	 */
	private final static int PINGU_GROUND_Y = GROUND_Y - PINGU_HEIGHT / 2;
	/**
	 * The bat reaches the pingu this far above and below its best spot.
	 */
	private final static int REACH = 20;
	private final static int MIN_SPEED = 2 * FP;
	/**
	 * Launch speeds run from 11 pixels per tick at the best spot down to 2 at the edge of REACH.
	 */
	private final static int MAX_SPEED = 11 * FP;
	private final static int STATUS_COLOR = 0xffffff;
	private final static int TEXT_COLOR = 0;
	
	private final Image backgroundImage = PinguMIDlet.loadImage("/background.png");
	private final Image yetiImage = PinguMIDlet.loadImage("/yeti.png");
	private final Image pinguImage = PinguMIDlet.loadImage("/pingu.png");
	
	private int x, y, vx, vy;
	private int danceTicks;
	/**
	 * True from the jump until the one swing of the round.
	 */
	private boolean hitable;
	
	/**
	 * A new round: the pingu back on the ledge, the view at the start.
	 */
	void init() {
		x = BAT_X * FP;
		y = LEDGE_Y * FP;
		vx = 0;
		vy = 0;
		danceTicks = 0;
		hitable = false;
	}
	
	/**
	 * The pingu jumps off the ledge and falls past the yeti.
	 */
	void setHitable() {
		vy = -JUMP_SPEED;
		hitable = true;
	}
	
	/**
	 * The yeti swings, once a round. In reach the pingu flies, the faster the nearer it was to
	 * the best spot.
	 */
	void hit() {
		if (!hitable) {
			return;
		}
		// Cleared before the reach test, so a miss also uses up the swing.
		hitable = false;
		if (inReach()) {
			// Linear in the distance from the best spot: 176 - 144 * |dy| / 320. At dy 160, ten
			// pixels off, vx is 104. At the edge it is 32. Multiplying before dividing keeps the
			// integer result precise.
			vx = MAX_SPEED - (MAX_SPEED - MIN_SPEED) * Math.abs(y - BAT_Y * FP) / (REACH * FP);
			// Launches upward at half the forward speed, for example vy -52 for vx 104.
			vy = -vx / 2;
			PinguCanvas.GAMESTATE = PinguCanvas.STATE_PINGUFLYING;
		}
	}
	
	boolean inReach() {
		// The band covers rows 80 to 120 inclusive, which is 1280 to 1920 in fixed point.
		return Math.abs(y - BAT_Y * FP) <= REACH * FP;
	}
	
	/**
	 * Move the round on by one tick, then draw the play area and the status bar below it.
	 */
	void draw() {
		switch (PinguCanvas.GAMESTATE) {
		case PinguCanvas.STATE_PINGUDANCING:
			// After 25 draws the state becomes STATE_PINGUJUMPING, where draw no longer moves
			// anything.
			if (++danceTicks >= DANCE_TICKS) {
				PinguCanvas.GAMESTATE = PinguCanvas.STATE_PINGUJUMPING;
			}
			break;
		case PinguCanvas.STATE_PITCH:
			// The pingu falls until a hit changes the state or it lands.
			if (fall()) {
				// missed: the round scores 0
				PinguCanvas.SCORE = 0;
				PinguCanvas.GAMESTATE = PinguCanvas.STATE_SCOREACCEPT;
			}
			break;
		case PinguCanvas.STATE_PINGUFLYING:
			// Horizontal motion continues both in the air and while sliding.
			x += vx;
			if (y < PINGU_GROUND_Y * FP) {
				fall();
			} else {
				// slides on the ground to a stop
				vx -= FRICTION;
				if (vx <= 0) {
					vx = 0;
					// Whole pixels past the bat column. Stopping at pixel 95 gives (1520 - 608) /
					// 16 = 57, shown as 5.7.
					PinguCanvas.SCORE = (x - BAT_X * FP) / FP;
					PinguCanvas.GAMESTATE = PinguCanvas.STATE_SCOREACCEPT;
				}
			}
			break;
		}
		paintScene();
		paintStatus();
	}
	
	/**
	 * One tick of gravity; true when the pingu has reached the ground.
	 */
	private boolean fall() {
		vy += GRAVITY;
		y += vy;
		// Clamped to the ground row, so the flying branch switches to sliding on the next tick.
		if (y >= PINGU_GROUND_Y * FP) {
			y = PINGU_GROUND_Y * FP;
			return true;
		}
		return false;
	}
	
	private void paintScene() {
		Graphics g = PinguCanvas.GC;
		int w = PinguCanvas.IMAGE_WIDTH;
		// the view follows the pingu once it passes the middle
		int viewX = Math.max(0, x / FP - w / 2);
		// Reset each tick, because paintStatus leaves the clip on the status bar.
		g.setClip(0, 0, w, PinguCanvas.IMAGE_HEIGHT);
		g.setColor(STATUS_COLOR);
		g.fillRect(0, 0, w, PinguCanvas.IMAGE_HEIGHT);
		if (backgroundImage != null) {
			// the background repeats sideways
			int bx = -(viewX % w);
			g.drawImage(backgroundImage, bx, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(backgroundImage, bx + w, 0, Graphics.LEFT | Graphics.TOP);
		}
		if (yetiImage != null) {
			g.drawImage(yetiImage, YETI_X - viewX, GROUND_Y, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (pinguImage != null) {
			// a dancing pingu hops on the ledge
			int hop = (PinguCanvas.GAMESTATE == PinguCanvas.STATE_PINGUDANCING && (danceTicks & 4) != 0) ? 2 : 0;
			g.drawImage(pinguImage, x / FP - viewX, y / FP - hop, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	private void paintStatus() {
		Graphics g = PinguCanvas.GC;
		int top = PinguCanvas.IMAGE_HEIGHT;
		int lineHeight = g.getFont().getHeight();
		// Two text lines plus a 2-pixel margin above and below.
		int height = lineHeight * 2 + 4;
		g.setClip(0, top, PinguCanvas.IMAGE_WIDTH, height);
		g.setColor(STATUS_COLOR);
		g.fillRect(0, top, PinguCanvas.IMAGE_WIDTH, height);
		g.setColor(TEXT_COLOR);
		// GAMECOUNT starts from 0, so adding 1 shows the round being played.
		g.drawString("第" + (PinguCanvas.GAMECOUNT + 1) + "/5局  本局" + tenths(PinguCanvas.SCORE), 2, top + 2, Graphics.LEFT | Graphics.TOP);
		String total = "总分" + tenths(PinguCanvas.HIGHSCORE);
		if (PinguCanvas.GAMESTATE == PinguCanvas.STATE_SCOREACCEPT) {
			total += "  按键继续";
		}
		g.drawString(total, 2, top + 2 + lineHeight, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Tenths formatting, as on the other screens: 57 becomes " 5.7".
	 */
	private static String tenths(int score) {
		// Integer division and remainder split off the tenths, so 123 gives " 12.3".
		return " " + (score / 10) + "." + (score % 10);
	}
}
