/*
 * Before each test it starts the MIDlet in MicroEmulator's Headless runner, with in-memory RMS and
 * the system class loader, so the test's references to PinguCanvas and PinguScores statics reach
 * the MIDlet's own classes. After each test it destroys the MIDlet unless the test has quit it.
 * Helpers poll for screen changes and drive screens by calling their listeners and key handlers
 * directly, reaching private members by reflection.
 */
package ys.pingu;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts PinguMIDlet in MicroEmulator as its Headless runner does, and works its screens as the
 * phone does: list selections, soft key commands and key events.
 */
public abstract class PinguTestCase {

	interface Condition {
		boolean holds();
	}

	PinguMIDlet midlet;

	@Before
	public void startMIDlet() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ys.pingu.PinguMIDlet" });
		midlet = (PinguMIDlet) MIDletBridge.getCurrentMIDlet();
		// Every test begins with the splash showing.
		waitFor(() -> current() instanceof PinguSplash);
	}

	@After
	public void destroyMIDlet() throws Exception {
		// 退出 has destroyed it already
		if (MIDletBridge.getMIDletContext(midlet) != null) {
			MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		}
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	void waitFor(Condition condition) {
		// Polls every 2 ms and fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A key ends the splash; the menu follows. */
	PinguMenu toMenu() {
		((PinguSplash) current()).keyPressed(Canvas.KEY_NUM5);
		waitFor(() -> current() instanceof PinguMenu);
		return (PinguMenu) current();
	}

	void select(String entry) {
		// The current screen must be a List that is its own CommandListener. The entry is selected
		// first, then SELECT_COMMAND is delivered, as a selection on the phone would be.
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		fail("no entry " + entry);
	}

	/** The soft key with this label, as the phone hands it to the screen's listener. */
	void command(String label) throws Exception {
		Displayable d = current();
		// Displayable's command list is not public, so it is reached by reflection. The screen
		// itself must be the listener.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object o : (Vector<?>) getCommands.invoke(d)) {
			Command c = (Command) o;
			if (c.getLabel().equals(label)) {
				((CommandListener) d).commandAction(c, d);
				return;
			}
		}
		fail("no command " + label);
	}

	/** 新游戏, then the release of the select key, which the new game swallows. */
	PinguCanvas newGame() {
		toMenu();
		select("新游戏");
		waitFor(() -> current() instanceof PinguCanvas);
		PinguCanvas canvas = (PinguCanvas) current();
		canvas.keyReleased(Canvas.KEY_NUM5);
		return canvas;
	}

	void waitState(int state) {
		waitFor(() -> PinguCanvas.GAMESTATE == state);
	}

	PinguSprites sprites(PinguCanvas canvas) throws Exception {
		// Reads PinguCanvas' private sprites field.
		Field f = PinguCanvas.class.getDeclaredField("sprites");
		f.setAccessible(true);
		return (PinguSprites) f.get(canvas);
	}

	/** Waits for the falling pingu to come within the bat's reach, then swings. */
	void swingInReach(PinguCanvas canvas) throws Exception {
		PinguSprites sprites = sprites(canvas);
		// inReach is polled while the canvas ticks, and the release is sent as soon as it holds.
		waitFor(() -> sprites.inReach());
		canvas.keyReleased(Canvas.KEY_NUM5);
	}
}
