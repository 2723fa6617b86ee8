/*
 * Checks the menu, the help and about forms, name entry, the scrolling high score canvas and
 * quitting, each from a newly started MIDlet. The table tests call PinguScores' static methods
 * directly and read the entries back through getScore and getScoreName.
 */
package ys.pingu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

/**
 * The menu and the screens it opens, and the high score table behind them.
 */
public class PinguScreensTest extends PinguTestCase {

	@Test
	public void startShowsTheSplashThenTheMenu() throws Exception {
		// No key is sent, so the splash ends on its own timer.
		waitFor(() -> current() instanceof PinguMenu);
		PinguMenu menu = (PinguMenu) current();
		assertEquals("菜单", menu.getTitle());
		String[] entries = new String[menu.size()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = menu.getString(i);
		}
		assertArrayEquals(new String[] { "新游戏", "最高分", "帮助", "关于" }, entries);
	}

	@Test
	public void helpAndAboutOpenAndGoBack() throws Exception {
		toMenu();
		select("帮助");
		assertHelpScreen("游戏说明", "先按5键");
		select("关于");
		assertHelpScreen("关于", "ported to J2ME");
	}

	private void assertHelpScreen(String title, String text) throws Exception {
		waitFor(() -> current() instanceof PinguHelp);
		Form help = (Form) current();
		assertEquals(title, help.getTitle());
		assertTrue(((StringItem) help.get(0)).getText().contains(text));
		command("返回");
		waitFor(() -> current() instanceof PinguMenu);
	}

	@Test
	public void nameEntrySavesTheScoreAndStartsANewGame() throws Exception {
		toMenu();
		// Enters name entry directly, as a finished game would, with a total of 123 tenths.
		midlet.pinguCanvasEnterHighScore(123);
		waitFor(() -> current() instanceof PinguEnterHigh);
		PinguEnterHigh entry = (PinguEnterHigh) current();
		assertEquals(" 12.3", ((StringItem) entry.get(0)).getText());
		((TextField) entry.get(1)).setString("Yeti");
		// Saving puts the name in place 0 and starts a new game with GAMECOUNT back at 0.
		command("存档");
		waitFor(() -> current() instanceof PinguCanvas);
		assertEquals(0, PinguCanvas.GAMECOUNT);
		assertEquals(123, PinguScores.getScore(0));
		assertEquals("Yeti", PinguScores.getScoreName(0));
	}

	@Test
	public void highScoreListScrollsAndGoesBack() throws Exception {
		toMenu();
		// Five entries make the list taller than the screen, so it can scroll.
		for (int i = 1; i <= 5; i++) {
			PinguScores.setScore(i * 10, "P" + i);
		}
		select("最高分");
		waitFor(() -> current() instanceof PinguHigh);
		PinguHigh high = (PinguHigh) current();
		// Frames are compared as whole pixel arrays. Scrolling down must change some pixel, and
		// scrolling up must restore every one.
		int[] top = frame(high);
		// the five entries are taller than the screen: down scrolls, up comes back
		high.keyPressed(high.getKeyCode(Canvas.DOWN));
		assertFalse(Arrays.equals(top, frame(high)));
		high.keyPressed(high.getKeyCode(Canvas.UP));
		assertArrayEquals(top, frame(high));
		command("返回");
		waitFor(() -> current() instanceof PinguMenu);
	}

	private static int[] frame(PinguHigh high) {
		// the phone's own repaint draws through the same buffer; let it finish first
		high.serviceRepaints();
		// Paints into an offscreen image the size of the canvas and reads back its pixels.
		Image image = Image.createImage(high.getWidth(), high.getHeight());
		high.paint(image.getGraphics());
		int[] rgb = new int[high.getWidth() * high.getHeight()];
		image.getRGB(rgb, 0, high.getWidth(), 0, 0, high.getWidth(), high.getHeight());
		return rgb;
	}

	@Test
	public void quitClosesTheStoreAndTheTableIsReadBack() throws Exception {
		toMenu();
		PinguScores.setScore(77, "Pingu");
		// A second handle on the same store, used to check whether quitting closed it.
		RecordStore store = RecordStore.openRecordStore("PinguScores", false);
		command("退出");
		try {
			store.getNumRecords();
			fail("the store is still open");
		} catch (RecordStoreNotOpenException e) {
		}
		// A new instance rereads the record from the in-memory store, so the saved entry must come
		// back.
		new PinguScores();
		assertEquals(77, PinguScores.getScore(0));
		assertEquals("Pingu", PinguScores.getScoreName(0));
	}

	@Test
	public void theTableKeepsTheFiveBestFirst() {
		toMenu();
		for (int i = 1; i <= 5; i++) {
			PinguScores.setScore(i * 10, "P" + i);
		}
		// 10 equals the last entry, so it is not a high score, and setting it leaves the table
		// unchanged.
		assertFalse(PinguScores.isHighScore(10));
		PinguScores.setScore(10, "low");
		assertTrue(PinguScores.isHighScore(11));
		// 35 lands between 40 and 30 and pushes P1's 10 off the end.
		PinguScores.setScore(35, "mid");
		int[] scores = new int[5];
		String[] names = new String[5];
		for (int i = 0; i < 5; i++) {
			scores[i] = PinguScores.getScore(i);
			names[i] = PinguScores.getScoreName(i);
		}
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, scores);
		assertArrayEquals(new String[] { "P5", "P4", "mid", "P3", "P2" }, names);
	}
}
