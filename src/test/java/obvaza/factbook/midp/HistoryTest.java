/*
 * Exercises the static History stack without a device. History's entries are shared through static
 * calls, so the @Before method pops until current() is null and each test starts from an empty
 * stack. The tests fix four rules: how placeholder entries give way, how deep the stack goes, how
 * a push clears the forward entries, and when each kind of listener runs.
 */
package obvaza.factbook.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class HistoryTest {

	/**
	 * A bare HistoryItem; pushing it makes a placeholder entry that the tests expect to be
	 * replaced or dropped.
	 */
	private static class Alert implements History.HistoryItem {
	}

	@Before
	public void empty() {
		while (History.current() != null) {
			History.pop();
		}
	}

	@Test
	public void aPlaceholderIsReplacedByTheNextPushAndDroppedWhenLeft() {
		History.push("page");
		History.push(new Alert());
		History.push("result");
		assertEquals("result", History.current());
		// Going back skips the place where the placeholder was, because "result" took its place.
		History.goBack();
		assertEquals("page", History.current());
		assertFalse(History.canGoBack());

		History.push(new Alert());
		// Leaving a placeholder drops it, so there is nothing ahead to go forward to.
		History.goBack();
		assertEquals("page", History.current());
		assertFalse(History.canGoForward());

		// a placeholder above an equal entry gives way to it
		History.push(new Alert());
		History.push("page");
		assertEquals("page", History.current());
		assertFalse(History.canGoBack());
	}

	@Test
	public void aFullStackDropsTheOldest() {
		// 33 pushes against a stack that keeps 32 entries: 31 steps back plus the current entry,
		// with entry0 dropped, so entry1 is the oldest.
		for (int i = 0; i < 33; i++) {
			History.push("entry" + i);
		}
		int steps = 0;
		while (History.canGoBack()) {
			History.goBack();
			steps++;
		}
		assertEquals(31, steps);
		assertEquals("entry1", History.current());
	}

	@Test
	public void aPushAfterGoingBackDropsTheForwardEntries() {
		History.push("a");
		History.push("b");
		History.push("c");
		History.goBack();
		History.goBack();
		// Pushing while "b" and "c" are ahead discards them, so "d" sits directly above "a".
		History.push("d");
		assertFalse(History.canGoForward());
		History.goBack();
		assertEquals("a", History.current());
		assertEquals("d", History.goForward());
		assertNull(History.goForward());
	}

	@Test
	public void historyListenersHearBeforeAChangeAndStateListenersAfter() {
		final Vector heard = new Vector();
		History.push("a");
		History.addHistoryListener(new ChangeListener() {
			public void changed(ChangeEvent e) {
				// Reads current() inside the listener, which still shows the entry being left.
				heard.addElement("before " + History.current());
			}
		});
		History.addStateListener(new EventListener() {
			public void handle(Event e) {
				// e.data carries the entry that became current.
				heard.addElement("after " + e.data);
			}
		});
		History.push("b");
		History.goBack();
		assertEquals("[before a, after b, before b, after a]", heard.toString());
	}

}
