/*
 * Pairs an arbitrary value with the layout item it links.
 */
package obvaza.wfb.midp.s60;

public class Binding {
	public final Object value;
	public final LayoutItem link;

	public Binding(Object value, LayoutItem link) {
		this.value = value;
		this.link = link;
	}

}
