/*
 * Tests the search form reached by firing the main menu's first link; all tests share it through
 * the static form field. The tests cover the OK command's trimming and empty-query alert, and Back
 * restoring the query. They also cover the Refresh alerts while the event thread is busy, and the
 * SuggestionItem word list, which a fetch thread fills and which is driven here only by painting
 * and traversal.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import obvaza.factbook.midp.History;
import obvaza.factbook.midp.IndexWordProvider;
import obvaza.factbook.midp.TopicKey;

public class SearchFormTest {
	private static SearchForm form;

	@BeforeClass
	public static void openTheForm() {
		Emulator.start();
		MainMenu menu = (MainMenu) Emulator.current();
		Emulator.key(menu, Canvas.FIRE);
		form = (SearchForm) Emulator.await(SearchForm.class);
		// The form is recorded in History as a TrialSearchScreen entry.
		assertTrue(History.current() instanceof TrialSearchScreen);
	}

	@Test
	public void okLooksUpTheNormalisedQueryAndBackShowsIt() throws Exception {
		Object entry = History.current();
		form.getQueryField().setString("   ");
		Emulator.command(form, Strings.okLabel);
		Alert alert = (Alert) Emulator.await(Alert.class);
		assertEquals(Strings.emptyQueryAlert, alert.getString());
		// A blank query only alerts; no entry is pushed.
		assertTrue(History.current() == entry);
		Emulator.dismiss(alert);

		form.getQueryField().setString("  germany ");
		Emulator.command(form, Strings.okLabel);
		Slot slot = (Slot) Emulator.awaitEntry(Slot.class, null);
		assertEquals("Germany", ((TopicKey) slot.value).getParts()[0]);
		Emulator.await(WorldFactbookScreen.class);

		History.goBack();
		Emulator.await(SearchForm.class);
		// Back shows the query as it was looked up, with its surrounding spaces trimmed.
		assertEquals("germany", form.getQueryField().getString());
		Emulator.command(form, Strings.clearLabel);
		assertEquals("", form.getQueryField().getString());
	}

	@Test
	public void okOnRefreshsLastAlertReturnsToTheForm() throws Exception {
		// The event thread is busy while the lookup pushes its alerts, as it often is in the window.
		Display.getDisplay(WFB.getInstance()).callSerially(new Runnable() {
			public void run() {
				// Holds the event thread for half a second while Refresh runs.
				Emulator.sleep(500);
			}
		});
		Emulator.command(form, Strings.refreshLabel);
		// Polls for up to 10 s (200 × 50 ms) for the alert ending in "loaded", passing over any
		// earlier alerts of the refresh.
		for (int i = 0; i < 200 && !(Emulator.current() instanceof Alert
			&& ((Alert) Emulator.current()).getString().endsWith("loaded")); i++) {
			Emulator.sleep(50);
		}
		Emulator.dismiss((Alert) Emulator.current());
		// Dismissing that last alert must bring the form back.
		Emulator.await(SearchForm.class);
	}

	@Test
	public void suggestionsStartAtThePrefixNeverRepeatAndStopAtTheLastWord() {
		SuggestionItem item = (SuggestionItem) form.get(1);
		Vector items = item.items;
		type(item, "ger");
		assertEquals("Germany", items.elementAt(0));

		type(item, "");
		// Scrolls down until traverse returns false, which the test takes as the end of the word
		// list.
		while (item.traverse(Canvas.DOWN, 200, 100, new int[4])) {
		}
		assertEquals(new IndexWordProvider().lastWord(), items.lastElement());
		for (int i = 0; i < items.size(); i++) {
			// indexOf finds each word at its own index, so no word appears twice.
			assertEquals(i, items.indexOf(items.elementAt(i)));
		}
	}

	@Test
	public void aPrefixTypedAsTheFetchEndsIsFetched() throws Exception {
		final SuggestionItem item = (SuggestionItem) form.get(1);
		final Vector items = item.items;
		type(item, "");
		// A thread that ends takes its group's lock (Java 8 to 18): while the typist holds it, the
		// fetch thread for "fr" stays alive after it has left the item's lock.
		final ThreadGroup group = new ThreadGroup("fetch");
		Thread typist = new Thread(group, new Runnable() {
			public void run() {
				synchronized (group) {
					synchronized (item) {
						// Starting from an empty list means the wait below ends only once the
						// fetch for "fr" has delivered words.
						items.removeAllElements();
						item.prefix = null;
						item.updatePrefix("fr");
					}
					for (int i = 0; i < 200 && items.isEmpty(); i++) {
						Emulator.sleep(10);
					}
					synchronized (item) {
						// Typed while the "fr" fetch thread is still alive; the test expects "au"
						// to be fetched all the same.
						item.updatePrefix("au");
					}
				}
			}
		});
		typist.start();
		typist.join();
		// Polls for up to 2 s for "Australia", the first word for "au", to head the list.
		for (int i = 0; i < 200 && !"Australia".equals(items.isEmpty() ? null : items.elementAt(0)); i++) {
			Emulator.sleep(10);
		}
		assertEquals("Australia", items.elementAt(0));
	}

	private static void type(SuggestionItem item, String text) {
		Image image = Image.createImage(200, 100);
		form.getQueryField().setString(text);
		// Sets the text, paints, waits 600 ms and paints again, so the asserts that follow see the
		// words for the new prefix.
		item.paint(image.getGraphics(), 200, 100);
		Emulator.sleep(600);
		item.paint(image.getGraphics(), 200, 100);
	}

}
