/*
 * Walks from the shortcuts page to a country and into one of its sections. It then checks that
 * LEFT, the Back and Forward commands and the main-menu command move through History. The page
 * must restore the selection and scroll position each entry had when it was left, and Forward is
 * offered only while there is an entry ahead.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import obvaza.factbook.midp.History;

public class NavigationTest {

	@Test
	public void backAndForwardReturnPageByPageWhereTheyWereLeft() throws Exception {
		Emulator.start();
		MainMenu menu = (MainMenu) Emulator.current();
		Emulator.selectLink(menu, "1");
		Emulator.key(menu, Canvas.FIRE);
		// Link 1 of the main menu opens the shortcuts page.
		ArticleCanvas shortcuts = (ArticleCanvas) Emulator.await(ArticleCanvas.class);
		Emulator.selectLink(shortcuts, Strings.shortcutThird);
		Emulator.key(shortcuts, Canvas.FIRE);
		Slot country = (Slot) Emulator.awaitEntry(Slot.class, null);
		WorldFactbookScreen page = (WorldFactbookScreen) Emulator.await(WorldFactbookScreen.class);

		String section = Emulator.selectLink(page, "_CAT_").label;
		Emulator.key(page, Canvas.FIRE);
		Slot sectionSlot = (Slot) Emulator.awaitEntry(Slot.class, country);
		Emulator.key(page, Canvas.DOWN);
		Emulator.key(page, Canvas.DOWN);
		// Recorded after two DOWN presses, so that Forward has a position other than the start to
		// restore.
		int scroll = page.getScrollPosition();
		String link = page.getSelectedLink().label;
		assertTrue(Emulator.labels(page).contains(Strings.backLabel));
		assertFalse(Emulator.labels(page).contains(Strings.forwardLabel));

		// LEFT acts as Back: the country returns with the section link it was left on still
		// selected.
		Emulator.key(page, Canvas.LEFT);
		assertTrue(History.current() == country);
		assertEquals(section, page.getSelectedLink().label);
		assertTrue(Emulator.labels(page).contains(Strings.forwardLabel));

		Emulator.command(page, Strings.forwardLabel);
		assertTrue(History.current() == sectionSlot);
		assertEquals(scroll, page.getScrollPosition());
		assertEquals(link, page.getSelectedLink().label);

		Emulator.command(page, Strings.backLabel);
		assertTrue(History.current() == country);
		Emulator.command(page, Strings.mainMenuLabel);
		Emulator.await(MainMenu.class);
		// The main-menu command leaves the pages for the root menu, whose entry is a ViewState.
		assertTrue(History.current() instanceof ViewState);
	}

}
