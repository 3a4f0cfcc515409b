package obvaza.wfb.midp.s60;

/**
 * A screen whose content SearchForm drops when it takes over.
 */
public interface Clearable {
	void clear();

}
