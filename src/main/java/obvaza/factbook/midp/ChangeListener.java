package obvaza.factbook.midp;

/**
 * A History listener, told before each change, while the old entry is still current.
 */
public interface ChangeListener {
	void changed(ChangeEvent e);

}
