/*
 * Tests HtmlCanvas layout and link handling on a bare canvas inside the running emulator, which
 * supplies the fonts and key codes. Each test sets markup with setContent and reads back
 * LayoutItem positions through link(). link() selects a link by its href and fails if the
 * selection lands elsewhere. Widths are checked against the one default font used for both text
 * and links.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class HtmlCanvasTest {
	private final Font font = Font.getDefaultFont();
	/**
	 * JUnit makes a new instance for each test, so each test lays out on a fresh canvas.
	 */
	private final HtmlCanvas canvas = new HtmlCanvas(10, 10, 10, 10, false) {};

	@BeforeClass
	public static void startEmulator() {
		// The fonts and key codes come from the emulator's device, so it is started before the
		// first instance is built.
		Emulator.start();
	}

	public HtmlCanvasTest() {
		HtmlStyle style = new HtmlStyle();
		style.font = font;
		style.linkFont = font;
		// Text and links share one font, so widths below can be computed with font alone.
		canvas.setStyle(style);
	}

	/**
	 * Selects the link labelled label and returns its first item.
	 */
	private LayoutItem link(String label) {
		canvas.selectLink(label, 0, false);
		LayoutItem item = canvas.getSelectedLink();
		// A link's label is its href, so links are looked up by href, not by their visible text.
		assertEquals(label, item.label);
		return item;
	}

	/**
	 * count one-word links labelled prefix + index.
	 */
	private static String words(String prefix, int count) {
		StringBuffer html = new StringBuffer();
		for (int i = 0; i < count; i++)
			html.append(" <a href=\"").append(prefix).append(i).append("\"> word </a>");
		return html.toString();
	}

	@Test
	public void downMovesFromLinkToLinkAndFireReportsTheHref() {
		final String[] fired = new String[1];
		canvas.setLinkListener(new LinkListener() {
			public void linkActivated(Binding binding) {
				// Both value and label hold the href here, giving "three/three".
				fired[0] = binding.value + "/" + binding.link.label;
			}
		});
		canvas.setContent("<br> <a href=\"one\"> One </a> <br> <a href=\"two\"> Two </a>"
			+ " <br> <a href=\"three\"> Three </a>", 0, null);
		assertEquals("one", canvas.getSelectedLink().label);

		canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
		assertEquals("two", canvas.getSelectedLink().label);
		canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
		assertEquals("three", canvas.getSelectedLink().label);
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		assertEquals("three/three", fired[0]);
	}

	@Test
	public void longTextWrapsInsideTheRightOffsetButNotInsideNb() {
		int right = canvas.getContentWidth() - 20;
		// Enough words to overrun one line by two: with right at 220 and "word " 30 pixels wide,
		// count is 220 / 30 + 2 = 9, needing 270 pixels.
		int count = right / font.stringWidth("word ") + 2;
		canvas.setContent("<ro> 20 <br>" + words("w", count) + " <br> <nb>" + words("n", count) + " </nb>", 0, null);

		int firstLine = link("w0").y;
		int wrapped = 0;
		for (int i = 0; i < count; i++) {
			LayoutItem word = link("w" + i);
			assertTrue("w" + i + " ends past the right offset", word.x + word.width <= right);
			// wrapped stays 0 if no word leaves the first line, and then link("w-1") below fails.
			if (wrapped == 0 && word.y > firstLine)
				wrapped = i;
		}
		// The first word of line 2 did not fit after the last word of line 1.
		LayoutItem before = link("w" + (wrapped - 1));
		assertTrue(before.x + before.width + font.charWidth(' ') + font.stringWidth("word") > right);

		int y = link("n0").y;
		for (int i = 1; i < count; i++)
			assertEquals("n" + i + " wrapped", y, link("n" + i).y);
		LayoutItem last = link("n" + (count - 1));
		assertTrue(last.x + last.width > right);
	}

	@Test
	public void hrefWithSpacesSurvivesWhole() {
		canvas.setContent("<br> <a href=\"_DEF_ISO 3166\"> ISO </a>", 0, null);
		assertEquals("_DEF_ISO 3166", canvas.getSelectedLink().label);
	}

	@Test
	public void replaceTextSwapsOnlyItsBlock() {
		canvas.setContent("<br> <a href=\"old\"> Old </a> <me> <br> <a href=\"body\"> Body </a> <me>", 0, null);
		int y = link("body").y;

		// The new block has one more br than the old one, so the body below it moves down one
		// line.
		canvas.replaceText("<br> <a href=\"new\"> New </a> <br> <me>", 0);
		link("new");
		assertEquals(y + font.getHeight(), link("body").y);
		// old no longer exists, so the selection stays on body, where link() left it.
		canvas.selectLink("old", 0, false);
		assertEquals("body", canvas.getSelectedLink().label);
	}

	@Test
	public void unknownTagsPlaceNoText() {
		canvas.setContent("<foo> <br> </i> <c9> <f7> <table> <me> <a href=\"p\"> p </a> <td> <a href=\"q\"> q </a>", 0, null);
		LayoutItem p = link("p");
		assertEquals("p", p.text);
		// Unknown tags add nothing: after the br, p starts at x 0 and q follows it after one
		// space.
		assertEquals(0, p.x);
		assertEquals(p.x + p.width + font.charWidth(' '), link("q").x);
	}

}
