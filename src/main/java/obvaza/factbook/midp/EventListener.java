package obvaza.factbook.midp;

/**
 * A History state listener, told after each change.
 */
public interface EventListener {
	void handle(Event e);

}
