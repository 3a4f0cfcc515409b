package obvaza.wfb.midp.s60;

/**
 * Told by HtmlCanvas when FIRE is pressed on a link.
 */
public interface LinkListener {
	void linkActivated(Binding binding);

}
