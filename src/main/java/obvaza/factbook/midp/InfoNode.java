package obvaza.factbook.midp;

import java.util.Vector;

/**
 * A titled node of a country page: the page holds sections, a section holds fields, and a field
 * holds StringBuffer text and subfield nodes, which hold StringBuffer text.
 */
public class InfoNode {
	public final String title;
	public int childCount;
	private final Vector children = new Vector();

	public InfoNode(String title) {
		this.title = title;
	}

	public Object getChild(int index) {
		return children.elementAt(index);
	}

	void addChild(Object child) {
		children.addElement(child);
		childCount++;
	}

}
