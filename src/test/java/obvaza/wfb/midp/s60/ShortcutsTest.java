/*
 * Checks the shortcuts page and the About screen of the running MIDlet. Each test pushes a fresh
 * ViewState first, so it starts from the root menu whatever earlier tests left in History.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import obvaza.factbook.midp.History;
import obvaza.factbook.midp.TopicKey;

public class ShortcutsTest {
	/**
	 * Fetched once; the pushed ViewState entries are shown on this canvas, so links are chosen
	 * through it.
	 */
	private static MainMenu menu;

	@BeforeClass
	public static void start() {
		Emulator.start();
		menu = (MainMenu) Emulator.current();
	}

	@Test
	public void eachShortcutOpensItsCountryPage() {
		History.push(new ViewState());
		Emulator.selectLink(menu, "1");
		Emulator.key(menu, Canvas.FIRE);
		ArticleCanvas shortcuts = (ArticleCanvas) Emulator.await(ArticleCanvas.class);
		String[] words = {Strings.shortcutFirst, Strings.shortcutSecond, Strings.shortcutThird,
			Strings.shortcutFourth, Strings.shortcutFifth, Strings.shortcutSixth, Strings.shortcutSeventh};
		for (int i = 0; i < words.length; i++) {
			// Each shortcut must push a new Slot above the shortcuts entry, named by the
			// shortcut's text, and Back must return to the shortcuts page.
			Object entry = History.current();
			assertEquals(words[i], Emulator.selectLink(shortcuts, words[i]).label);
			Emulator.key(shortcuts, Canvas.FIRE);
			Slot page = (Slot) Emulator.awaitEntry(Slot.class, entry);
			assertEquals(words[i], ((TopicKey) page.value).getParts()[0]);
			History.goBack();
			Emulator.await(ArticleCanvas.class);
		}
	}

	@Test
	public void aboutOpensFromTheMenuAndThePagesAndGoesBack() throws Exception {
		History.push(new ViewState());
		// Link 4 of the root menu is About, and its Back returns to the menu.
		Emulator.selectLink(menu, "4");
		Emulator.key(menu, Canvas.FIRE);
		AboutScreen about = (AboutScreen) Emulator.await(AboutScreen.class);
		Emulator.command(about, Strings.backLabel);
		Emulator.await(MainMenu.class);

		// About is also a command on a country page, and leaving it returns to that same page
		// entry rather than a new one.
		new DictionaryLookup(WFB.getInstance().getCore()).lookup("France");
		Slot page = (Slot) Emulator.awaitEntry(Slot.class, null);
		Emulator.command(Emulator.await(WorldFactbookScreen.class), Strings.aboutText);
		Emulator.command(Emulator.await(AboutScreen.class), Strings.backLabel);
		Emulator.await(WorldFactbookScreen.class);
		assertTrue(History.current() == page);
	}

}
