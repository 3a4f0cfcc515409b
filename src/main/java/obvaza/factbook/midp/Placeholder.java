package obvaza.factbook.midp;

/**
 * A transient History entry, such as an alert: the next push replaces it, and going back drops it.
 */
public interface Placeholder {
}
