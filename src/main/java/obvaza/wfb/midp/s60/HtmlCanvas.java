package obvaza.wfb.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obvaza.wfb.utils.Tokenizer;

/**
 * Lays out and paints a page of space-separated markup tokens: words, layout tags and links. The
 * page is split into blocks after each <me> token so one block can be replaced later. UP and DOWN
 * move between links or scroll, FIRE reports the selected link to the LinkListener.
 */
public class HtmlCanvas extends Canvas {
	private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

	private final int linkCapacity;
	private final int lineCapacity;
	private final int itemCapacity;
	private final int blockCapacity;
	private final boolean scrollBar;

	// Guards the page fields below: layouts are built outside it and swapped in under it.
	private final Object lock = new Object();

	private HtmlStyle style = new HtmlStyle();
	private LinkListener listener;
	private boolean compact = false;

	private Vector blocks;
	private Vector items;
	private Vector links;
	private int pageHeight = 0;
	private int scroll = 0;
	private int selected = -1;

	public HtmlCanvas(int linkCapacity, int lineCapacity, int itemCapacity, int blockCapacity, boolean scrollBar) {
		this.linkCapacity = linkCapacity;
		this.lineCapacity = lineCapacity;
		this.itemCapacity = itemCapacity;
		this.blockCapacity = blockCapacity;
		blocks = new Vector(blockCapacity);
		items = new Vector(itemCapacity);
		links = new Vector(linkCapacity);
		this.scrollBar = scrollBar;
	}

	public void setStyle(HtmlStyle style) {
		this.style = style;
	}

	public void setLinkListener(LinkListener listener) {
		this.listener = listener;
	}

	/**
	 * Compact mode narrows the scroll bar, if there is one, from 4 to 2 pixels.
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public int getContentWidth() {
		return getWidth() - (scrollBar ? (compact ? 2 : 4) : 0);
	}

	public int getContentHeight() {
		return getHeight();
	}

	public int getScrollPosition() {
		return scroll;
	}

	/**
	 * Returns the first item of the selected link, or null.
	 */
	public LayoutItem getSelectedLink() {
		synchronized (lock) {
			return selected < 0 ? null : item(link(selected).first);
		}
	}

	/**
	 * A null html clears the page.
	 */
	public void setContent(String html) {
		setContent(html, 0, null);
	}

	/**
	 * Lays out html, scrolls to scroll and selects the first link labelled label, or else the
	 * first link fully in view.
	 */
	public void setContent(String html, int scroll, String label) {
		Vector parts = new Vector(blockCapacity);
		if (html != null) {
			int from = 0;
			for (int end = html.indexOf("<me>"); end >= 0; end = html.indexOf("<me>", from)) {
				parts.addElement(html.substring(from, end + 4));
				from = end + 4;
			}
			if (from < html.length())
				parts.addElement(html.substring(from));
		}
		Layout layout = new Layout(parts);

		synchronized (lock) {
			swap(parts, layout, scroll);
			selected = find(label, 0);
			for (int i = 0; selected < 0 && i < links.size(); i++) {
				if (link(i).top >= this.scroll && link(i).bottom <= this.scroll + getHeight())
					selected = i;
			}
		}
		repaint();
	}

	/**
	 * Replaces the markup of one block and lays out the page again, keeping the scroll position
	 * and, if its label is still there, the selected link.
	 */
	public void replaceText(String text, int block) {
		Vector parts;
		synchronized (lock) {
			parts = new Vector(blocks.size());
			for (int i = 0; i < blocks.size(); i++)
				parts.addElement(blocks.elementAt(i));
		}
		parts.setElementAt(text, block);
		Layout layout = new Layout(parts);

		synchronized (lock) {
			String label = selected < 0 ? null : link(selected).label;
			swap(parts, layout, scroll);
			selected = find(label, 0);
		}
		repaint();
	}

	/**
	 * Selects the first link at index from or later labelled label, scrolling it into view if
	 * visible is set. Without such a link the selection stays.
	 */
	public void selectLink(String label, int from, boolean visible) {
		synchronized (lock) {
			int i = find(label, from);
			if (i >= 0) {
				selected = i;
				if (visible)
					reveal(link(i));
			}
		}
		repaint();
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		Binding binding = null;

		synchronized (lock) {
			int view = getHeight();
			int step = style.scrollStep;

			if (action == DOWN) {
				// Without a selection the next link is the first one not above the view.
				int next = selected + 1;
				while (selected < 0 && next < links.size() && link(next).top < scroll)
					next++;
				if (next < links.size() && link(next).top < scroll + view + step) {
					selected = next;
					reveal(link(next));
				}
				else {
					scroll = clamp(scroll + step);
				}
			}
			else if (action == UP) {
				int previous = selected - 1;
				if (selected < 0) {
					previous = links.size() - 1;
					while (previous >= 0 && link(previous).bottom > scroll + view)
						previous--;
				}
				if (previous >= 0 && link(previous).bottom > scroll - step) {
					selected = previous;
					reveal(link(previous));
				}
				else {
					scroll = clamp(scroll - step);
				}
			}
			else if (action == FIRE && selected >= 0) {
				Link link = link(selected);
				binding = new Binding(link.label, item(link.first));
			}
		}

		// Outside the lock: the listener may set new content.
		if (binding != null)
			listener.linkActivated(binding);
		repaint();
	}

	protected void paint(Graphics g) {
		synchronized (lock) {
			int width = getWidth();
			int height = getHeight();
			int top = g.getClipY() + scroll;
			int bottom = top + g.getClipHeight();
			Link link = selected < 0 ? null : link(selected);

			g.setColor(style.backgroundColor);
			g.fillRect(0, 0, width, height);

			for (int i = 0; i < items.size(); i++) {
				LayoutItem item = item(i);
				if (item.y >= bottom || item.y + item.height <= top)
					continue;

				int y = item.y - scroll;
				boolean marked = link != null && i >= link.first && i < link.end;
				if (marked) {
					g.setColor(style.highlightColor);
					g.fillRect(item.x, y, item.width, item.height);
				}

				if (item.isTextItem) {
					g.setColor(marked ? style.selectedTextColor : item.color);
					g.setFont(item.font);
					g.drawString(item.text, item.x, y, TOP_LEFT);
					if (item.label != null && style.underlineLinks)
						g.drawLine(item.x, y + item.height - 1, item.x + item.width - 1, y + item.height - 1);
				}
				else if (item.image != null) {
					g.drawImage(item.image, item.x, y, TOP_LEFT);
					// An image may cover the fill behind it: a selected one is framed too.
					if (marked) {
						g.setColor(style.highlightColor);
						g.drawRect(item.x, y, item.width - 1, item.height - 1);
					}
				}
				else {
					// A band.
					g.setColor(item.color);
					g.fillRect(item.x, y, item.width, item.height);
				}
			}

			// The bullet beside a selected link inside <nb>.
			Image bullet = style.bulletImage;
			if (link != null && link.nb && bullet != null) {
				g.drawImage(bullet, item(link.first).x - 4 - bullet.getWidth(),
					(link.top + link.bottom - bullet.getHeight()) / 2 - scroll, TOP_LEFT);
			}

			if (scrollBar && pageHeight > height) {
				g.setColor(style.borderColor);
				g.fillRect(getContentWidth(), scroll * height / pageHeight,
					width - getContentWidth(), height * height / pageHeight);
			}
		}
	}

	private void swap(Vector parts, Layout layout, int scroll) {
		blocks = parts;
		items = layout.items;
		links = layout.links;
		pageHeight = layout.height;
		this.scroll = clamp(scroll);
	}

	private int clamp(int position) {
		return Math.max(0, Math.min(position, pageHeight - getHeight()));
	}

	/**
	 * Scrolls so the link is fully in view, margin pixels from the edge where the page allows. A
	 * link taller than the view shows its top.
	 */
	private void reveal(Link link) {
		if (link.bottom + style.margin > scroll + getHeight())
			scroll = link.bottom + style.margin - getHeight();
		if (link.top - style.margin < scroll)
			scroll = link.top - style.margin;
		scroll = clamp(scroll);
	}

	private int find(String label, int from) {
		for (int i = from; label != null && i < links.size(); i++) {
			if (label.equals(link(i).label))
				return i;
		}
		return -1;
	}

	private Link link(int index) {
		return (Link) links.elementAt(index);
	}

	private LayoutItem item(int index) {
		return (LayoutItem) items.elementAt(index);
	}

	/**
	 * The items first to end - 1 of one <a> element and their vertical extent.
	 */
	private static class Link {
		final String label;
		final int first;
		final int end;
		final boolean nb;
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;

		Link(String label, Vector items, int first, boolean nb) {
			this.label = label;
			this.first = first;
			this.end = items.size();
			this.nb = nb;
			for (int i = first; i < end; i++) {
				LayoutItem item = (LayoutItem) items.elementAt(i);
				top = Math.min(top, item.y);
				bottom = Math.max(bottom, item.y + item.height);
			}
		}
	}

	/**
	 * One pass of the pen over the blocks. Holds its own state so layouts may run on any thread.
	 */
	private class Layout {
		final Vector items = new Vector(itemCapacity);
		final Vector links = new Vector(linkCapacity);
		// Items of the current line inside <center>.
		final Vector line = new Vector(lineCapacity);
		final int width = getContentWidth();
		final int[] colors = { style.textColor, style.backgroundColor, style.titleColor,
			style.borderColor, style.selectionColor, style.errorColor };
		final Font[] fonts = { style.smallFont, style.linkFont, style.headingFont,
			style.mediumFont, style.mediumBoldFont };
		final Image[] images = { style.arrowImage, style.postUpImage, style.postDownImage,
			style.curveImage, style.ruleImage, style.hourglassImage, style.headerImage,
			style.bulletImage, style.progressImage, style.logoImage, null, style.flagImage };

		// color fills bands; ink draws words
		int x, y, lo, ro, color, ink, height;
		Font font;
		String href;
		int linkStart;
		boolean center, nb;
		// No word placed on this line yet, so the next one does not wrap.
		boolean lineStart = true;

		Layout(Vector blocks) {
			x = lo = style.indent;
			color = ink = style.textColor;
			font = style.font != null ? style.font : font(1);
			for (int i = 0; i < blocks.size(); i++) {
				Tokenizer tokens = new Tokenizer((String) blocks.elementAt(i));
				while (tokens.hasMoreTokens())
					token(tokens.nextToken(), tokens);
			}
			height = Math.max(height, y);
		}

		void token(String t, Tokenizer tokens) {
			int n;
			if (t.equals("<br>")) {
				newLine();
			}
			else if (t.equals("<vs>")) {
				y += Integer.parseInt(tokens.nextToken());
			}
			else if (t.equals("<hs>")) {
				x += Integer.parseInt(tokens.nextToken());
			}
			else if (t.equals("<lo>")) {
				x = lo = Integer.parseInt(tokens.nextToken());
			}
			else if (t.equals("<ro>")) {
				ro = Integer.parseInt(tokens.nextToken());
			}
			else if (t.equals("<mh>")) {
				x = width - ro;
			}
			else if (t.equals("<bg>")) {
				int h = Integer.parseInt(tokens.nextToken());
				items.addElement(new LayoutItem((short) lo, (short) y, null, null,
					(short) (width - ro - lo), (short) h, (short) 0, (short) 0, color));
			}
			else if (t.equals("<center>")) {
				center = true;
			}
			else if (t.equals("</center>")) {
				centerLine();
				center = false;
			}
			else if (t.equals("<nb>")) {
				nb = true;
			}
			else if (t.equals("</nb>")) {
				nb = false;
			}
			else if (t.equals("<a")) {
				// href="..."> may span several tokens when the href holds spaces.
				String a = tokens.nextToken();
				while (!a.endsWith("\">"))
					a = a + " " + tokens.nextToken();
				href = a.substring(6, a.length() - 2);
				linkStart = items.size();
			}
			else if (t.equals("</a>")) {
				if (items.size() > linkStart)
					links.addElement(new Link(href, items, linkStart, nb));
				href = null;
			}
			else if ((n = number(t, "<c", 6)) > 0) {
				color = colors[n - 1];
				// Words never take the background colour: <c2> words are drawn in the title colour.
				ink = n == 2 ? style.titleColor : color;
			}
			else if ((n = number(t, "<f", 5)) > 0) {
				font = font(n);
			}
			else if ((n = number(t, "<ig", 12)) > 0) {
				image(images[n - 1]);
			}
			else if (!t.startsWith("<") || !t.endsWith(">")) {
				word(t);
			}
		}

		/**
		 * Returns N for a tag prefix + N + ">" with 1 <= N <= max, otherwise 0.
		 */
		int number(String t, String prefix, int max) {
			if (!t.startsWith(prefix) || !t.endsWith(">") || t.length() == prefix.length() + 1)
				return 0;
			int n = 0;
			for (int i = prefix.length(); i < t.length() - 1; i++) {
				char c = t.charAt(i);
				if (c < '0' || c > '9')
					return 0;
				n = n * 10 + c - '0';
			}
			return n <= max ? n : 0;
		}

		Font font(int n) {
			return fonts[n - 1] != null ? fonts[n - 1] : Font.getDefaultFont();
		}

		void word(String w) {
			int wordWidth = font.stringWidth(w);
			int fontHeight = font.getHeight();
			if (style.wrapText && !nb && !lineStart && x + wordWidth > width - ro)
				newLine();
			add(new LayoutItem((short) x, (short) (y - fontHeight), w, href, (short) wordWidth,
				(short) fontHeight, (short) 0, (short) 0, font, href != null ? style.linkColor : ink));
			x += wordWidth + font.charWidth(' ') + style.spacing;
			lineStart = false;
		}

		/**
		 * Places an image with its top-left at the pen. Only inside <center> does it move x.
		 */
		void image(Image image) {
			if (image == null || !style.showImages)
				return;
			add(new LayoutItem((short) x, (short) y, image, href, (short) image.getWidth(),
				(short) image.getHeight(), (short) 0, (short) 0, color));
			if (center)
				x += image.getWidth();
		}

		void add(LayoutItem item) {
			items.addElement(item);
			if (center)
				line.addElement(item);
			height = Math.max(height, item.y + item.height);
		}

		void newLine() {
			centerLine();
			x = lo;
			y += font.getHeight() + style.lineSpacing;
			lineStart = true;
		}

		/**
		 * Moves the items of the current centred line to the middle between lo and width - ro.
		 */
		void centerLine() {
			if (line.isEmpty())
				return;
			int left = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			for (int i = 0; i < line.size(); i++) {
				LayoutItem item = (LayoutItem) line.elementAt(i);
				left = Math.min(left, item.x);
				right = Math.max(right, item.x + item.width);
			}
			int dx = lo + (width - ro - lo - (right - left)) / 2 - left;
			for (int i = 0; i < line.size(); i++) {
				LayoutItem item = (LayoutItem) line.elementAt(i);
				item.x += dx;
			}
			x += dx;
			line.removeAllElements();
		}
	}

}
