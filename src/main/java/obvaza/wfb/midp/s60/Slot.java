/*
 * Wraps a value with index, label, id, enabled and expanded settings; two slots are equal when
 * their ids match and their values are equal.
 */
package obvaza.wfb.midp.s60;

class Slot {
	public Object value;
	public int index;
	public String label;
	public int id = -1;
	public boolean enabled = true;
	public State state = new State();

	static class State {
		public boolean expanded = false;
	}

	public Slot(Object value) {
		this.value = value;
	}

	public final boolean equals(Object o) {
		if (o != null && o instanceof Slot) {
			Slot other = (Slot) o;

			if (this.id == other.id && this.value.equals(other.value)) {
				return true;
			}
		}

		return false;
	}

}
