package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Colours, fonts, images and spacing used by HtmlCanvas. A field set to null leaves its token
 * without effect (images) or falls back to the default font (fonts).
 */
public class HtmlStyle {
	public int textColor = 0x000000; // <c1>, and the starting colour
	public int backgroundColor = 0xffffff; // <c2>, and the canvas fill
	public int titleColor = 0x0069c1; // <c3>, and words after <c2>
	public int borderColor = 0x71b2f2; // <c4>, and the scroll bar
	public int selectionColor = 0xdfe9f2; // <c5>
	public int errorColor = 0xff0000; // <c6>
	public int linkColor = 0x0069c1; // text of links
	public int highlightColor = 0xffcc00; // fill behind the selected link
	public int selectedTextColor = 0x003085; // text of the selected link

	public Font font; // starting font; <f1> when null
	public Font smallFont; // <f1>
	public Font linkFont; // <f2>
	public Font headingFont; // <f3>
	public Font mediumFont; // <f4>
	public Font mediumBoldFont; // <f5>

	public Image arrowImage; // <ig1>
	public Image postUpImage; // <ig2>
	public Image postDownImage; // <ig3>
	public Image curveImage; // <ig4>
	public Image ruleImage; // <ig5>
	public Image hourglassImage; // <ig6>
	public Image headerImage; // <ig7>
	public Image bulletImage; // <ig8>, and the mark beside a selected link inside <nb>
	public Image progressImage; // <ig9>
	public Image logoImage; // <ig10>
	public Image flagImage; // <ig12>

	public boolean underlineLinks = false; // underline the text of links
	public boolean showImages = true; // false drops all <igN> images
	public boolean wrapText = true; // wrap words at the right offset
	public int lineSpacing = 0; // extra pixels between lines
	public int indent = 0; // starting left offset
	public int scrollStep = 20; // pixels scrolled by UP and DOWN
	public int margin = 0; // pixels kept between a selected link and the view edge
	public int spacing = 0; // extra pixels after each word

}
