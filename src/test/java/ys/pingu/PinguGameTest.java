/*
 * Plays rounds through the canvas by sending key releases and waiting on PinguCanvas.GAMESTATE,
 * and drives a bare PinguSprites to check the physics. Each release is sent only once the awaited
 * state is reached, because the tests show that a release's effect depends on the state it arrives
 * in.
 */
package ys.pingu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Rounds played on the game canvas, with key releases sent as the phone sends them.
 */
public class PinguGameTest extends PinguTestCase {

	@Test
	public void fiveRoundsReachNameEntryWithTheirSum() throws Exception {
		PinguCanvas canvas = newGame();
		// This release starts the first round, and the pingu then dances.
		canvas.keyReleased(Canvas.KEY_NUM5);
		// releases while the pingu dances or flies neither swing nor accept the score later
		waitState(PinguCanvas.STATE_PINGUDANCING);
		canvas.keyReleased(Canvas.KEY_NUM5);
		waitState(PinguCanvas.STATE_PITCH);
		swingInReach(canvas);
		waitState(PinguCanvas.STATE_PINGUFLYING);
		canvas.keyReleased(Canvas.KEY_NUM5);
		waitState(PinguCanvas.STATE_SCOREACCEPT);
		// A pause of a few ticks. The score must still be waiting, which shows the release sent in
		// flight did not accept it.
		Thread.sleep(200);
		assertEquals(PinguCanvas.STATE_SCOREACCEPT, PinguCanvas.GAMESTATE);
		int score = PinguCanvas.SCORE;
		assertTrue(score > 0);
		// Accepts round one's score. The next round then waits in STATE_YETIWAITING.
		canvas.keyReleased(Canvas.KEY_NUM5);
		// four rounds with no swing: the pingu falls to the ground and scores 0
		for (int round = 2; round <= 5; round++) {
			waitState(PinguCanvas.STATE_YETIWAITING);
			canvas.keyReleased(Canvas.KEY_NUM5);
			waitState(PinguCanvas.STATE_SCOREACCEPT);
			assertEquals(0, PinguCanvas.SCORE);
			canvas.keyReleased(Canvas.KEY_NUM5);
		}
		// The name entry form shows the five-round total in tenths format. The four zero rounds
		// add nothing, so the total equals round one's score.
		waitFor(() -> current() instanceof PinguEnterHigh);
		StringItem total = (StringItem) ((PinguEnterHigh) current()).get(0);
		assertEquals(" " + (score / 10) + "." + (score % 10), total.getText());
	}

	@Test
	public void missedSwingScoresZeroAndASecondSwingDoesNothing() throws Exception {
		PinguCanvas canvas = newGame();
		canvas.keyReleased(Canvas.KEY_NUM5);
		waitState(PinguCanvas.STATE_PITCH);
		// Sent at the start of the pitch, while the pingu is still above the reach band, so the
		// swing misses.
		canvas.keyReleased(Canvas.KEY_NUM5);
		// a few ticks, so that the two releases are not taken as one
		Thread.sleep(200);
		// The round's one swing is already spent, so this release does nothing and the pingu falls
		// to the ground.
		swingInReach(canvas);
		waitState(PinguCanvas.STATE_SCOREACCEPT);
		assertEquals(0, PinguCanvas.SCORE);
	}

	@Test
	public void backThenContinueResumesTheSameRound() throws Exception {
		PinguCanvas canvas = newGame();
		canvas.keyReleased(Canvas.KEY_NUM5);
		waitState(PinguCanvas.STATE_PITCH);
		command("返回");
		waitFor(() -> current() instanceof PinguMenu);
		PinguMenu menu = (PinguMenu) current();
		assertEquals("继续游戏", menu.getString(0));
		select("继续游戏");
		waitFor(() -> current() == canvas);
		assertEquals(PinguCanvas.STATE_PITCH, PinguCanvas.GAMESTATE);
		// the first release is ignored; a swing it made now would miss and use up the round's swing
		canvas.keyReleased(Canvas.KEY_NUM5);
		swingInReach(canvas);
		waitState(PinguCanvas.STATE_PINGUFLYING);
	}

	@Test
	public void pauseStopsTheCanvasAndStartAppRestartsIt() throws Exception {
		PinguCanvas canvas = newGame();
		canvas.keyReleased(Canvas.KEY_NUM5);
		waitState(PinguCanvas.STATE_PINGUDANCING);
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		// the dance lasts about a second of ticks; stopped, it does not end
		Thread.sleep(1500);
		assertEquals(PinguCanvas.STATE_PINGUDANCING, PinguCanvas.GAMESTATE);
		MIDletBridge.getMIDletAccess(midlet).startApp();
		waitFor(() -> current() == canvas);
		// Once restarted, the dance resumes and ends in the pitch.
		waitState(PinguCanvas.STATE_PITCH);
	}

	@Test
	public void aHitNearerTheBestSpotFliesFurther() {
		toMenu();
		PinguSprites sprites = new PinguSprites();
		int[] scores = new int[60];
		// Each pass swings after exactly ticks falling draws. By fall's arithmetic, y after n
		// draws is 384 - 32n + 3n(n+1)/2. That lies in the reach band only for n = 37 to 43, and
		// is nearest row 100 at n = 40.
		for (int ticks = 0; ticks < scores.length; ticks++) {
			sprites.init();
			PinguCanvas.GAMESTATE = PinguCanvas.STATE_PINGUDANCING;
			while (PinguCanvas.GAMESTATE != PinguCanvas.STATE_PINGUJUMPING) {
				sprites.draw();
			}
			// Draw never leaves STATE_PINGUJUMPING, so the test starts the pitch itself.
			PinguCanvas.GAMESTATE = PinguCanvas.STATE_PITCH;
			sprites.setHitable();
			// Stops early if the pingu lands first. At row 125 it is out of reach, so the swing
			// misses.
			for (int i = 0; i < ticks && PinguCanvas.GAMESTATE == PinguCanvas.STATE_PITCH; i++) {
				sprites.draw();
			}
			sprites.hit();
			// A miss falls to the ground and scores 0. A hit flies and slides.
			while (PinguCanvas.GAMESTATE != PinguCanvas.STATE_SCOREACCEPT) {
				sprites.draw();
			}
			scores[ticks] = PinguCanvas.SCORE;
		}
		// the pingu falls through the reach once: the distance rises to the best spot, then falls
		int best = 0;
		// The earliest index of the highest score.
		for (int i = 1; i < scores.length; i++) {
			if (scores[i] > scores[best]) {
				best = i;
			}
		}
		int first = best, last = best;
		// Widens from the best to the run of nonzero scores, which are the swings that hit.
		while (first > 0 && scores[first - 1] > 0) {
			first--;
		}
		while (last < scores.length - 1 && scores[last + 1] > 0) {
			last++;
		}
		// Requires hits on both sides of the best, as the band of 37 to 43 ticks gives.
		assertTrue(first < best && best < last);
		for (int i = first; i < best; i++) {
			assertTrue(scores[i] < scores[i + 1]);
		}
		for (int i = best; i < last; i++) {
			assertTrue(scores[i] > scores[i + 1]);
		}
	}
}
