/*
 * Checks the first screen after start-up: the root menu, its key handling, and the Exit link
 * ending the MIDlet.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import obvaza.factbook.midp.History;

public class StartupTest {

	@Test
	public void startShowsTheRootMenuWhoseKeysMoveAndExit() {
		Emulator.start();
		MainMenu menu = (MainMenu) Emulator.current();
		assertTrue(History.current() instanceof ViewState);
		assertTrue(ScreenMetrics.getScreenWidth() > 0);
		// before activation: Search, Shortcuts, History, Registration, About, Exit
		assertEquals(6, ((ViewState) History.current()).getPage().size());
		// The first link is selected at start.
		assertEquals("0", menu.getSelectedLink().label);
		Emulator.key(menu, Canvas.DOWN);
		Emulator.key(menu, Canvas.DOWN);
		assertEquals("2", menu.getSelectedLink().label);
		Emulator.key(menu, Canvas.UP);
		assertEquals("1", menu.getSelectedLink().label);
		// From link 1, five DOWN presses stop at link 5, the last of the six, rather than
		// wrapping.
		for (int i = 0; i < 5; i++) {
			Emulator.key(menu, Canvas.DOWN);
		}
		assertEquals("5", menu.getSelectedLink().label);
		Emulator.key(menu, Canvas.FIRE);
		// Firing Exit ends the MIDlet, which then has no context in the emulator.
		assertNull(MIDletBridge.getMIDletContext(WFB.getInstance()));
	}

}
