/*
 * Callback with one method that receives a Selection.
 */
package obvaza.wfb.midp.s60;

public interface SelectionListener {
	void onSelected(Selection selection);

}
