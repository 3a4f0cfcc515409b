/*
 * Follows one country page through the kinds of link it offers, using the search lookup and the
 * Emulator's waits. Each awaitEntry call passes the previous Slot, so it returns only once a new
 * History entry replaces that one. Links that act in place are checked by History.current() still
 * being the same object.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import obvaza.factbook.midp.History;
import obvaza.factbook.midp.RegionRecord;
import obvaza.factbook.midp.TextRecord;
import obvaza.factbook.midp.TopicKey;
import obvaza.factbook.midp.TopicRecord;

public class CountryPagesTest {

	@Test
	public void aCountryPageAndThePagesItLinksTo() throws Exception {
		Emulator.start();
		DictionaryLookup search = new DictionaryLookup(WFB.getInstance().getCore());
		search.lookup("Germany");
		Slot country = (Slot) Emulator.awaitEntry(Slot.class, null);
		WorldFactbookScreen page = (WorldFactbookScreen) Emulator.await(WorldFactbookScreen.class);

		// the header's toggle shows the codes in place and stays selected
		Emulator.selectLink(page, "_DET");
		Emulator.key(page, Canvas.FIRE);
		assertTrue(country.state.expanded);
		assertEquals("_DET", page.getSelectedLink().label);
		// The toggle changes the slot in place rather than pushing an entry.
		assertTrue(History.current() == country);

		Emulator.selectLink(page, "_MAP_GM");
		Emulator.key(page, Canvas.FIRE);
		Lookup map = (Lookup) Emulator.await(Lookup.class);
		Emulator.command(map, Strings.backLabel);
		Emulator.await(WorldFactbookScreen.class);
		// Backing out of the map screen returns to the same entry.
		assertTrue(History.current() == country);

		Emulator.selectLink(page, "_CAT_");
		Emulator.key(page, Canvas.FIRE);
		Slot section = (Slot) Emulator.awaitEntry(Slot.class, country);
		Emulator.selectLink(page, "_DEF_");
		Emulator.key(page, Canvas.FIRE);
		Slot definition = (Slot) Emulator.awaitEntry(Slot.class, section);
		// A definition link opens a text record one level below the section.
		assertTrue(definition.value instanceof TextRecord);

		search.lookup("GM");
		Slot comparison = (Slot) Emulator.awaitEntry(Slot.class, definition);
		// Looking up a code gives a comparison record with two rows.
		assertEquals(2, ((RegionRecord) comparison.value).getRows().length);

		search.lookup("Germny");
		Slot matches = (Slot) Emulator.awaitEntry(Slot.class, comparison);
		// A misspelt name gives a list of matching topics instead of a page, and its Germany link
		// opens the country.
		assertTrue(matches.value instanceof TopicRecord);
		assertEquals("Germany", Emulator.selectLink(page, "Germany").label);
		Emulator.key(page, Canvas.FIRE);
		Slot germany = (Slot) Emulator.awaitEntry(Slot.class, matches);
		assertEquals("Germany", ((TopicKey) germany.value).getParts()[0]);

		search.lookup("qqqq");
		// An unknown word pushes an error entry and an alert whose text ends with the query.
		Emulator.awaitEntry(LookupErrorEvent.class, null);
		Alert alert = (Alert) Emulator.await(Alert.class);
		assertTrue(alert.getString().endsWith("qqqq"));
	}

}
