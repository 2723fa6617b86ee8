/*
 * A canvas that lists up to five stored scores, each as a centred name above its value in tenths,
 * with the up and down keys scrolling the list. Each paint redraws the list into an off-screen
 * image sized for five entries, then draws that image at the vertical offset updown, which
 * keyPressed moves in steps of 10. init puts the list back at the top before the midlet shows this
 * screen again.
 */
package ys.pingu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PinguHigh extends Canvas 
      implements CommandListener {
	
	private final PinguMIDlet parent;
	private final Command backCommand;
	private final Font fNorm = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private final Font fBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private final int spacingPara = 7;
	private final int spacing = 3;
	private final int fHNorm = fNorm.getHeight();
	private final int fHBold = fBold.getHeight();

	private Image currentFrame;
	private Graphics gc;
	private int updown;
    private int imageWidth, imageHeight, offsetY = 0;
	
    PinguHigh(PinguMIDlet parent) {
		updown = 0;
		this.parent = parent;
		imageWidth = getWidth();
		// This is room for exactly five entries, each a bold line, a plain line and both gaps,
		// which matches the loop bound in updateScores.
		imageHeight = 5 * (fHBold + fHNorm + spacingPara + spacing);
		currentFrame = Image.createImage(imageWidth, imageHeight);
		gc = currentFrame.getGraphics();
		backCommand = new Command("返回", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public void init() {
		updown = 0;
	}
	
	private void drawScore(int pos, int score) {
        // The value is in tenths, so 57 becomes " 5.7 ".
        String s = " " + (score / 10) + "." + (score % 10) + " ";
		gc.setFont(fBold);
		gc.drawString
			( PinguScores.getScoreName(pos)
			, imageWidth / 2
			, offsetY
			, Graphics.TOP | Graphics.HCENTER
			);
		offsetY += fHBold + spacing;
		gc.setFont(fNorm);
		gc.drawString
			( s
			, imageWidth / 2
			, offsetY
			, Graphics.TOP | Graphics.HCENTER
			);
		offsetY += fHNorm + spacingPara;
	}
	
	private void updateScores() {
        gc.setColor(0xffffff);
        gc.fillRect(0, 0, imageWidth, imageHeight);
        gc.setColor(0);
        // offsetY must be reset here because drawScore advances it for each entry, and without the
        // reset every repaint would draw further down.
        offsetY = 0;

		// see if we have score...
		int score;
        for(int i = 0; i < 5; i++) {
			score = PinguScores.getScore(i);
			// Slots with a score of zero or less are skipped, so later entries move up instead of
			// leaving a gap.
			if(score > 0) {
				drawScore(i, score);
			}
        }
	}
	
	/**
	 * Paint this canvas.
	 * 
	 * This method redraws the score list and draws it
	 * to the canvas.
	 * 
	 * @param g where to paint
	 */
    
	protected void paint(Graphics g) {
		
		updateScores();
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);

        if (this.currentFrame != null) {
            g.drawImage(currentFrame, 0, updown, Graphics.LEFT | Graphics.TOP);
		}
	}
	
    public void commandAction(Command c, Displayable d) {
		parent.pinguHighBack();
    }
    
    protected void keyPressed(int keyCode) {
    	if(getGameAction(keyCode) == Canvas.DOWN) {
    		// dy is how far the image runs past the screen, and the list scrolls down only while
    		// updown is above -dy. For example, a 200-pixel image on a 150-pixel screen gives dy
    		// 50, so updown stops at -50.
    		int dy = imageHeight - getHeight();
    		if(dy > 0) {
    			if(updown > (dy * -1))
    				updown -= 10;
    		}
        	repaint();
    	}
    	if(getGameAction(keyCode) == Canvas.UP) {
    		// Scrolling up stops once updown is back at 0, where the top of the image meets the
    		// top of the screen.
    		if(updown < 0) {
    			updown += 10;
    		}
        	repaint();
    	}
    }
}
