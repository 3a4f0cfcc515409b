/*
 * Checks the search history that SearchHistory keeps as lookups go through the CountryDatabase,
 * both as the stored list and on the History screen that shows it. The list is newest first, holds
 * no repeats and keeps at most 25 entries. It is mirrored into the Preferences note with each
 * entry followed by '|', and shutdown writes that note into record 2 of the wfbprefs store.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import obvaza.factbook.midp.CountryDatabase;
import obvaza.factbook.midp.History;
import obvaza.factbook.midp.Preferences;
import obvaza.factbook.midp.TopicKey;

public class SearchHistoryTest {
	private static CountryDatabase core;
	private static SearchHistory history;

	@BeforeClass
	public static void start() {
		Emulator.start();
		core = WFB.getInstance().getCore();
		history = WFB.getInstance().getSearchHistory();
	}

	@Test
	public void lookupsAreKeptNewestFirstWithoutRepeatsAndAtMost25() throws Exception {
		// Cleared first, because the history outlives each test within the JVM.
		history.clearHistory();
		String[] words = {"germany", "FR", "AU", "qqqq", "Deutschland", "GERMANY",
			"AUT", "AUS", "DEU", "GMB", "FRA", "USA", "040", "036", "276", "270", "250", "840",
			".at", ".au", ".de", ".gm", ".fr", ".us", ".eu", "EU", "EE", "US", "Austria", "France"};
		for (int i = 0; i < words.length; i++) {
			core.lookup(words[i], false, false);
		}
		// 27 different entries; a code that two countries use and an unknown word are not kept
		Vector entries = history.getHistory();
		// Of the 27 entries, only the 25 newest remain.
		assertEquals(25, entries.size());
		assertEquals("France", entries.elementAt(0));
		assertEquals("Austria", entries.elementAt(1));
		// A code query is stored together with its name, as in "US_United States".
		assertEquals("US_United States", entries.elementAt(2));
		assertEquals("Germany", entries.lastElement());
		// GERMANY moved Germany to the front, and 24 newer entries then pushed it to the end.
		assertEquals(24, entries.indexOf("Germany"));
		assertTrue(!entries.contains("FR_France") && !entries.contains("AU"));
		assertTrue(Preferences.getInstance().getNote().startsWith("France|Austria|US_United States|"));
	}

	@Test
	public void theHistoryScreenListsLooksUpAndClearsAndExitSavesIt() throws Exception {
		history.clearHistory();
		core.lookup("Deutschland", false, false);
		core.lookup("fr", false, false);
		History.push(new ViewState());
		MainMenu menu = (MainMenu) Emulator.await(MainMenu.class);
		Emulator.selectLink(menu, "2");
		Emulator.key(menu, Canvas.FIRE);
		List list = (List) Emulator.await(List.class);
		// Two lookups give two rows, newest first.
		assertEquals(2, list.size());
		assertEquals("fr_France", list.getString(0));

		list.setSelectedIndex(1, true);
		// Choosing the second row repeats the Deutschland lookup, which opens Germany.
		Emulator.select(list);
		Slot slot = (Slot) Emulator.awaitEntry(Slot.class, null);
		assertEquals("Germany", ((TopicKey) slot.value).getParts()[0]);
		Emulator.await(WorldFactbookScreen.class);

		History.goBack();
		Emulator.await(List.class);
		Emulator.command(list, Strings.clearText);
		// The clear command empties the list on screen.
		assertEquals(0, list.size());
		core.lookup("France", false, false);
		// shutdown saves the note; only the France lookup made after the clear remains in it.
		WFB.getInstance().shutdown();
		RecordStore store = RecordStore.openRecordStore("wfbprefs", false);
		String note = new DataInputStream(new ByteArrayInputStream(store.getRecord(2))).readUTF();
		assertEquals("France|", note);
	}

}
