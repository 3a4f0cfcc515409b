/*
 * Drives CountryDatabase only through its listeners. setUp records every DataEvent, and most tests
 * assert on the last one. Word lookups are expected as type 1 events echoing the word, with a
 * TopicKey, a RegionRecord or null as data. Closest-name lists come as type 2 and definitions as
 * type 3. Status events go to separate DictionaryListeners.
 */
package obvaza.factbook.midp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import obvaza.wfb.utils.RecordUtils;

import org.junit.Before;
import org.junit.Test;

public class CountryDatabaseTest {
	private CountryDatabase db;
	private final Vector events = new Vector();

	@Before
	public void setUp() {
		db = new CountryDatabase();
		db.addDataListener(new DataListener() {
			public void dataReceived(DataEvent e) {
				events.addElement(e);
			}
		});
	}

	private DataEvent last() {
		return (DataEvent)events.lastElement();
	}

	/**
	 * Fails unless the event is type 1 and echoes the word exactly as passed, spaces included. It
	 * returns null when the word was not resolved.
	 */
	private TopicKey lookup(String word) throws Exception {
		db.lookup(word, false, false);
		assertEquals(1, last().type);
		assertEquals(word, last().word);
		return (TopicKey)last().data;
	}

	@Test
	public void lookupByNameOrSynonymGivesThePage() throws Exception {
		TopicKey key = lookup("  france ");
		// The label is the form that matched: the synonym "deutschland" is labelled "Deutschland"
		// while parts[0] stays "Germany".
		assertArrayEquals(new String[] { "France", "FR", "FR", "FRA", "250", ".fr" }, key.getParts());
		assertEquals("France", key.getLabel());

		key = lookup("deutschland");
		assertEquals("Germany", key.getParts()[0]);
		assertEquals("Deutschland", key.getLabel());
		InfoNode page = key.getTarget();
		// The page holds six sections. Section 1's second child is Area, whose first subfield
		// "total" holds the text, and section 5's first child holds the internet code.
		assertEquals(6, page.childCount);
		assertEquals("Introduction", ((InfoNode)page.getChild(0)).title);
		InfoNode area = (InfoNode)((InfoNode)page.getChild(1)).getChild(1);
		assertEquals("Area", area.title);
		InfoNode total = (InfoNode)area.getChild(0);
		assertEquals("total", total.title);
		assertEquals("about 357,600 sq km", total.getChild(0).toString());
		InfoNode internet = (InfoNode)((InfoNode)page.getChild(5)).getChild(0);
		assertEquals("Internet country code", internet.title);
		assertEquals(".de", internet.getChild(0).toString());
	}

	@Test
	public void lookupByCodeOfOneCountryLabelsTheCode() throws Exception {
		// A code used by only one country resolves to its page, labelled with the code; "fr" and
		// "eu" come back upper-cased, while ".gm" stays as it was typed.
		assertEquals("FR", lookup("fr").getLabel());
		assertEquals(".gm", lookup(".gm").getLabel());
		assertEquals("276", lookup("276").getLabel());
		TopicKey key = lookup("eu");
		assertEquals("EU", key.getLabel());
		assertArrayEquals(new String[] { "European Union", "EE", "EU", "", "", ".eu" }, key.getParts());
	}

	@Test
	public void lookupByCodeOfSeveralCountriesCompares() throws Exception {
		// "au" appears in two countries' code columns, so the result is a RegionRecord with one
		// row per country. Its name is the trimmed input.
		db.lookup(" au", false, false);
		RegionRecord region = (RegionRecord)last().data;
		assertEquals("au", region.getName());
		assertEquals(2, region.getRows().length);
		assertArrayEquals(new String[] { "Austria", "AU", "AT", "AUT", "040", ".at" }, region.getRows()[0].getCodes());
		assertArrayEquals(new String[] { "Australia", "AS", "AU", "AUS", "036", ".au" }, region.getRows()[1].getCodes());

		db.lookup("GM", false, false);
		region = (RegionRecord)last().data;
		assertEquals("Germany", region.getRows()[0].getCodes()[0]);
		assertEquals("Gambia, The", region.getRows()[1].getCodes()[0]);
	}

	@Test
	public void lookupOfNothingKnownIsUnresolved() throws Exception {
		// "" must not match the European Union's empty codes
		assertNull(lookup("Atlantis"));
		assertNull(lookup(""));
	}

	@Test
	public void statusEvents() throws Exception {
		final Vector status = new Vector();
		// The first listener removes itself while being told. The two entries collected afterwards
		// show the second listener still receives each event.
		db.addListener(new DictionaryListener() {
			public void statusChanged(StatusEvent e) {
				db.removeListener(this);
			}
		});
		db.addListener(new DictionaryListener() {
			public void statusChanged(StatusEvent e) {
				status.addElement(e);
			}
		});

		// A null word with the second flag true only loads the data. This gives a code 1 status in
		// progress, then one finished with the count, and no data event.
		db.lookup(null, true, false);
		assertEquals(2, status.size());
		StatusEvent loading = (StatusEvent)status.elementAt(0);
		assertEquals(1, loading.code);
		assertEquals(true, loading.inProgress);
		assertEquals("Loading the country data", loading.message);
		StatusEvent loaded = (StatusEvent)status.elementAt(1);
		assertEquals(1, loaded.code);
		assertEquals(false, loaded.inProgress);
		assertEquals("7 countries loaded", loaded.message);
		assertEquals(0, events.size());

		// The third flag true adds one code 5 status without a message but carrying the word,
		// alongside the usual single data event.
		db.lookup("Austria", false, true);
		assertEquals(3, status.size());
		StatusEvent silent = (StatusEvent)status.elementAt(2);
		assertEquals(5, silent.code);
		assertEquals(false, silent.inProgress);
		assertNull(silent.message);
		assertEquals("Austria", silent.text);
		assertEquals(1, events.size());
	}

	@Test
	public void loadGivesClosestNamesBelowTheWordLength() throws Exception {
		// Names come in rising score order, and each score is below 6, the length of "Austra". For
		// "qqqq" no name qualifies and data is null.
		db.findClosest("Austra");
		assertEquals(2, last().type);
		TopicRecord record = (TopicRecord)last().data;
		assertEquals("Austra", record.query);
		String [] names = { "Austria", "Australia", "United States", "Gambia, The" };
		int [] scores = { 1, 3, 3, 5 };
		assertEquals(names.length, record.links.length);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], record.links[i].getName());
			assertEquals(scores[i], record.links[i].getScore());
		}

		db.findClosest("qqqq");
		assertNull(last().data);
	}

	@Test
	public void searchDefinesFieldsAndCodes() throws Exception {
		// Search ignores case and matches both field titles and code system names; an unknown term
		// gives null data.
		db.search("country NAME");
		assertEquals(3, last().type);
		assertEquals("Country name", ((TextRecord)last().data).title);

		db.search("FIPS 10-4");
		assertEquals("FIPS 10-4", ((TextRecord)last().data).title);

		db.search("Atlantis");
		assertNull(last().data);
	}

	@Test
	public void findSynonyms() {
		// One row per synonym, an empty array for a country without synonyms, and null for an
		// unknown country.
		String [][] rows = db.findSynonyms("Germany");
		assertEquals(2, rows.length);
		assertEquals("Deutschland", rows[0][0]);
		assertEquals("Federal Republic of Germany", rows[1][0]);
		assertEquals(0, db.findSynonyms("European Union").length);
		assertNull(db.findSynonyms("Atlantis"));
	}

	@Test
	public void findValueIgnoresCase() throws Exception {
		// Each title level matches ignoring case; a subfield title that is missing gives null.
		InfoNode page = lookup("Germany").getTarget();
		assertEquals("Federal Republic of Germany",
				RecordUtils.findValue(page, "GOVERNMENT", "country name", "Conventional Long Form"));
		assertNull(RecordUtils.findValue(page, "government", "country name", "abbreviation"));
	}

	@Test
	public void indexWordsFollowThePrefix() {
		WordProvider words = new IndexWordProvider();
		assertEquals("Germany", words.nextWord("ger"));
		assertEquals("Oesterreich", words.nextWord("ger"));
		assertEquals("USA", words.nextWord("us"));
		assertEquals("\u00d6sterreich", words.nextWord("us"));
		assertNull(words.nextWord("us"));
		assertEquals("America", words.nextWord(""));
		assertEquals("\u00d6sterreich", words.lastWord());
	}

}
