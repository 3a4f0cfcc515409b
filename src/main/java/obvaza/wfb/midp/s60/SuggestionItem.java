/*
 * Lists index words that start with the text of a search form's query field. A PollThread reads
 * the field every 250 ms and passes changes to updatePrefix, which starts a FetchThread that
 * refills items with about one screen of words while holding this object's lock. paint draws
 * visibleRows words from scrollOffset and sets ready only for a non-empty list; navigation does
 * nothing until then. UP and DOWN move the selection, loadMore fetches one word per scroll step,
 * and FIRE hands the selected word to every SearchListener.
 */
package obvaza.wfb.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import obvaza.factbook.midp.IndexWordProvider;
import obvaza.factbook.midp.WordProvider;

public class SuggestionItem extends CustomItem {

	private final int textColor = 0x69C1;
	private final int selectedTextColor = 0x3085;
	private final int highlightColor = 0xffcc00;
	private final int backgroundColor = 0xffffff;

	private int width;
	private int height;
	private FetchThread fetchThread;
	/**
	 * Static, so the row count from the latest paint or fetch is shared by all instances.
	 */
	private static int visibleRows;
	private final Vector listeners = new Vector(2);
	private final WordProvider provider;
	final Vector items = new Vector();
	String prefix;
	/**
	 * Set when the first fetched word does not start with prefix; updatePrefix then skips fetching
	 * for longer prefixes.
	 */
	private boolean fetchComplete;
	private boolean ready;
	private int scrollOffset;
	/**
	 * Selected row counted from 1 within the visible window; 0 means none.
	 */
	private int selectedIndex;
	private PollThread pollThread;
	private TextField textField;
	private Font font;

	public SuggestionItem(SearchForm form, Font font, String text) {
		super(text);
		provider = new IndexWordProvider();
		textField = form.getQueryField();

		if (font != null) {
			this.font = font;
		}
		else {
			this.font = ScreenManager.smallFont;
		}
	}

	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect) {
		if (items.size() < 1) {
			return false;
		}

		String selected = getSelectedItem();

		// At the first word, UP clears the selection and returns false so focus leaves the item.
		if (dir == Canvas.UP) {
			if (selected != null && selected.equals(items.elementAt(0))) {
				selectedIndex = 0;
				repaint();

				return false;
			}

			selectPrevious();
			updateTraverseRect(visRect);

			return true;
		}

		else if (dir == Canvas.DOWN) {
			if (selected != null && selected.equals(provider.lastWord())) {
				return false;
			}

			selectNext();
			updateTraverseRect(visRect);

			return true;
		}

		return false;
	}

	/**
	 * Row r spans y (r-1)*lineHeight to r*lineHeight, so row 3 with a 16 px font gives y 32 and
	 * height 16; no row, or one past visibleRows, gives a 1 px strip at the top.
	 */
	private void updateTraverseRect(int[] visRect) {
		if (selectedIndex < 1 || selectedIndex > visibleRows) {
			visRect[0] = 0;
			visRect[1] = 0;
			visRect[2] = width;
			visRect[3] = 1;
		}
		else {
			int lineHeight = font.getHeight();

			visRect[0] = 0;
			visRect[1] = (selectedIndex - 1) * lineHeight;
			visRect[2] = width;
			visRect[3] = lineHeight;
		}
	}

	protected void traverseOut() {
		selectedIndex = 0;
		repaint();
	}

	/**
	 * Past the last row the window scrolls instead. With 5 rows, 5 items and offset 0, index 6
	 * calls loadMore; if a word arrives the offset becomes 1, otherwise it returns to 0, and row 5
	 * stays selected either way.
	 */
	public void selectNext() {
		if (!ready) {
			return;
		}

		selectedIndex++;

		if (selectedIndex <= Math.min(visibleRows, items.size() - scrollOffset)) {
			repaint();
		}
		else {
			loadMore();
			selectedIndex = Math.min(visibleRows, items.size() - scrollOffset);
			repaint();
		}
	}

	public void selectPrevious() {
		if (!ready) {
			return;
		}

		selectedIndex--;

		if (selectedIndex < 1) {
			scrollUp();
			selectedIndex = 1;
		}

		repaint();
	}

	/**
	 * Fetches only when the buffered items cannot fill the shifted window. A word equal to the
	 * last item is skipped and the provider is asked again, and an exhausted provider undoes the
	 * scroll.
	 */
	public final void loadMore() {
		if (!ready) {
			return;
		}

		scrollOffset++;

		// if we already are at the maximum we just return.
		if (scrollOffset + visibleRows <= items.size()) {
			return;
		}

		while (true) {
			try {
				String next = provider.nextWord(prefix);

				if (next == null) {
					scrollOffset--;

					return;
				}

				if (items.size() != 0 && items.elementAt(items.size() - 1).equals(next)) {
					continue;
				}

				items.addElement(next);

				return;
			}
			catch (Exception e) {
				return;
			}
		}
	}

	public final void scrollUp() {
		if (scrollOffset > 0 && ready) {
			scrollOffset--;
		}
	}

	/**
	 * Row r maps to items[scrollOffset + r - 1], so offset 2 and row 3 give items[4].
	 */
	private String getSelectedItem() {
		if (selectedIndex > 0 && selectedIndex <= visibleRows && scrollOffset + (selectedIndex - 1) < items.size()) {
			return (String) items.elementAt(scrollOffset + (selectedIndex - 1));
		}

		return null;
	}

	protected int getMinContentWidth() {
		return 208;
	}

	protected int getMinContentHeight() {
		return 100;
	}

	protected int getPrefContentWidth(int height) {
		return ScreenMetrics.getScreenWidth();
	}

	protected int getPrefContentHeight(int width) {
		return 100;
	}

	/**
	 * Shares the lock with updatePrefix and FetchThread, so a paint never sees items half
	 * refilled.
	 */
	protected final synchronized void paint(Graphics g, int paintWidth, int paintHeight) {
		// Hosts that never call showNotify on a custom item get the poll thread on the first paint.
		if (pollThread == null) {
			showNotify();
		}

		ready = false;
		width = paintWidth;
		height = paintHeight;
		visibleRows = rowsForHeight(height);

		int lineHeight = font.getHeight();

		g.setColor(backgroundColor);
		g.fillRect(0, 0, paintWidth, paintHeight);

		g.setColor(textColor);
		g.setFont(font);

        try {
            if (items != null && items.size() > 0) {
                int y = 0;
                final int margin = 4;
                final int padding = 4;
                // Text width left after the 2 px left edge of the highlight and 4 px of padding:
                // 194 px on a 200 px item.
                final int maxWidth = width - (margin - 2) - padding;

                for (int pos = scrollOffset; pos < (scrollOffset + visibleRows) && pos < items.size(); pos++) {
                    String text;

                    try {
                        text = (String) items.elementAt(pos);
                    }
                    catch (Exception e) {
                        text = "";
                    }

                    y++;

                    if (selectedIndex == y) {
                        g.setColor(highlightColor);
                        g.fillRect(margin - 2, (y - 1) * lineHeight, width - margin, lineHeight);
                        g.setColor(selectedTextColor);
                    }

                    int textWidth = font.stringWidth(text);

                    if (textWidth > maxWidth) {
                        // Add ellipsis.
                        int dotWidth = font.stringWidth("...");
                        int i = text.length() - 1;

                        // Characters are dropped from the end until the rest plus the dots fits;
                        // if nothing fits, i ends at -1 and only the dots are drawn.
                        while (i >= 0 && maxWidth < textWidth + dotWidth) {
                            textWidth = textWidth - font.charWidth(text.charAt(i));
                            i--;
                        }

                        text = text.substring(0, i + 1) + "...";
                    }

                    g.drawString(text, margin, (y * lineHeight), (Graphics.BOTTOM | Graphics.LEFT));

                    if (selectedIndex == y) {
                        g.setColor(textColor);
                    }
                }

                ready = true;

                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        g.drawString(Strings.noSuggestionsText, width / 2, height / 2, (Graphics.BOTTOM | Graphics.HCENTER));
	}

	public final synchronized void updatePrefix(String currentPrefix) {
		if (currentPrefix == null) {
			currentPrefix = "";
		}

		// A fetch that has not taken the lock yet: hand the new prefix over to it. One that has
		// taken it reads no prefix handed over later, though it may still be alive.
		if (fetchThread != null && fetchThread.isAlive() && !fetchThread.started && fetchThread.updatedPrefix != currentPrefix) {
			if (!currentPrefix.toLowerCase().equals(prefix)) {
				fetchThread.setUpdatedPrefix(currentPrefix);
			}

			return;
		}

		scrollOffset = 0;

		// No change?
		currentPrefix = currentPrefix.toLowerCase();

		if (currentPrefix.equals(prefix)) {
			repaint();
			return;
		}

		// No refetch when the old prefix had no match, or when the first fetched word still starts
		// with the longer prefix: after fetching for "ca" with first word "canada", typing "can"
		// only repaints.
		if (prefix != null && currentPrefix.startsWith(prefix)) {
			if (
				this.fetchComplete
			||
				(
					items.size() > 0
				&&
					items.elementAt(0).toString().toLowerCase().startsWith(currentPrefix)
				)) {
				repaint();
				return;
			}
		}

		prefix = currentPrefix;

		// A failed start is printed after a garbage-collection request; prefix is already updated,
		// so the same text only repaints until it changes.
		try {
			fetchThread = new FetchThread();
			fetchThread.start();
		}
		catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
		catch (Throwable e) {
			System.gc();
			e.printStackTrace();
		}
	}

	/**
	 * Refills items for prefix under the item's lock, so paint and updatePrefix wait until the
	 * refill ends.
	 */
	private class FetchThread extends Thread {

		public String updatedPrefix;
		private boolean cancelled;
		boolean started;

		public void setUpdatedPrefix(String updatedPrefix) {
			this.updatedPrefix = updatedPrefix;
		}

        public final void run() {
            synchronized (SuggestionItem.this) {
                started = true;
                fetchComplete = false;
                items.removeAllElements();
                ready = false;

                try {
                    visibleRows = rowsForHeight(height);

                    while (items.size() < visibleRows) {
                        String next = provider.nextWord(prefix);

                        // Abort if new prefix has essentially been entered.
                        if (updatedPrefix != null) {
                            items.removeAllElements();
                            // Clearing prefix keeps the handed-over text from looking unchanged;
                            // the nested call then starts a new fetch, which waits for this thread
                            // to release the lock.
                            prefix = null;
                            updatePrefix(updatedPrefix);
                            return;
                        }

                        if (next == null) {
                            break;
                        }

                        if (next.length() > 0) {
                            if (items.size() == 0 || !next.equals(items.elementAt(items.size() - 1))) {
                                items.addElement(next);
                            }
                        }
                    }
                }
                catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    return;
                }
                catch (Throwable e) {
                    System.gc();
                    e.printStackTrace();
                    return;
                }

                if (items.size() > 0 && !items.elementAt(0).toString().toLowerCase().startsWith(prefix)) {
                    fetchComplete = true;
                }

                if (cancelled) {
                    return;
                }

                repaint();

                if (cancelled) {
                    return;
                }

                // A handed-over prefix gets here only if the loop never ran, for example while
                // visibleRows is still 0 before layout.
                if (updatedPrefix != null) {
                    updatePrefix(updatedPrefix);
                }
            }
        }

    }

	public final void addListener(SearchListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Polls until cancelled; the first pass always calls updatePrefix because lastText starts
	 * null, and later passes call it only when the text differs.
	 */
	private class PollThread extends Thread {
		boolean cancelled;
		String lastText;
		String currentText;

		PollThread() {
			cancelled = false;
		}

		public void run() {
			while (!cancelled) {
				try {
					currentText = textField.getString();

					if ((lastText == null) || (currentText != null && !lastText.equals(currentText))) {
						lastText = currentText;
						updatePrefix(currentText);
					}

					Thread.sleep(250);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void cancel() {
			cancelled = true;
		}

	}

	/**
	 * Whole rows after a 2 px allowance: (100 - 2) / 16 = 6; 0 for no height or a font failure.
	 */
	private final int rowsForHeight(int height) {
		try {
			if (height < 1) {
				return 0;
			}
			else {
				return (height - 2) / font.getHeight();
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}

	private final void notifyListeners(String text) {
		TextItem item = new TextItem(text);

		for (int i = 0; i < listeners.size(); i++) {
			((SearchListener) listeners.elementAt(i)).itemSelected(item);
		}
	}

	/**
	 * Starts a new poll thread on each call; paint calls this only while no thread has ever been
	 * stored.
	 */
	protected void showNotify() {
		pollThread = new PollThread();
		pollThread.start();
	}

	/**
	 * Stops polling and clears the selection; the stopped thread stays stored, so only a later
	 * showNotify, not paint, restarts polling.
	 */
	protected void hideNotify() {
		selectedIndex = 0;

		if (pollThread != null) {
			pollThread.cancel();
		}
	}

	/**
	 * Clearing prefix makes updatePrefix refetch the same text for the new size.
	 */
	protected void sizeChanged(int width, int height) {
		this.width = width;
		this.height = height;

		String currentPrefix = prefix;
		prefix = null;
		updatePrefix(currentPrefix);
	}

	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		// FIRE on a selected word passes it to the listeners; other keys are ignored.
		if (gameAction == Canvas.FIRE && getSelectedItem() != null) {
			notifyListeners(getSelectedItem());
		}
	}

}
