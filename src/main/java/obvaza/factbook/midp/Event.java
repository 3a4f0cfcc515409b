package obvaza.factbook.midp;

/**
 * What History hands its state listeners: the entry that is current after a change.
 */
public class Event {
	public final Object data;

	public Event(Object data) {
		this.data = data;
	}

}
