package obvaza.factbook.midp;

import java.util.Vector;

/**
 * A back/forward history of at most 32 states; index is the current entry, -1 when empty. Entries
 * above it are forward history, ending at the first null slot. History listeners hear before each
 * change, state listeners after.
 */
public class History {
	
	/** An entry that stands only until the next push: the alerts and the error events. */
	public interface HistoryItem extends Placeholder {
	}

	private static Object[] stack = new Object[32];
	private static int index = -1;
	private static Vector stateListeners = new Vector(2);
	private static Vector historyListeners = new Vector(2);
	
	public static void push(Object obj) {
		if (obj != null) {
			// notify history listeners
			notifyHistoryChanged();
			if (index > -1) {
				Object head = stack[index];
				// A placeholder at the head is overwritten rather than stacked; if the entry below
				// equals obj, the placeholder slot is dropped first so the same state is not kept
				// twice in a row.
				if (head instanceof Placeholder) {
					if (index > 0) {
						if (stack[index - 1].equals(obj)) {
							// the entry below the placeholder equals
							// the new object: drop the placeholder
							stack[index] = null;
							index--;
						}
					}
					// replace the current placeholder
					stack[index] = obj;
					notifyListeners();
					return;
				} else if (head.equals(obj)) {
					stack[index] = obj;
					notifyListeners();
					return;
				}
			}
			index++;
			// When full, the oldest entry is dropped: pushing onto 32 entries shifts them down one
			// and stores obj in slot 31.
			if (index >= stack.length) {
				// largest index is stack.length - 1.
				// shift the stack contents left 1
				index = stack.length - 1;
				Object [] newStack = new Object[stack.length];
				for (int i = 1; i < newStack.length; i++) {
					newStack[i - 1] = stack[i];
				}
				stack = newStack;
			}
			stack[index] = obj;
			if (index < stack.length - 1) {
				if (stack[index + 1] != null) {
					// truncate here
					for (int i = index + 1; i < stack.length; i++) {
						stack[i] = null;
					}
				}
			}
			notifyListeners();
		}
	}
	
	// replaces the head of the stack with the specified object
	// pushes the object if the stack is empty
	public static void replace(Object obj) {
		if (obj != null) {
			if (index > -1) {
				// notify history listeners
				notifyHistoryChanged();
				
				stack[index] = obj;
				notifyListeners();
			} else {
				// place the supplied object at the head of the stack
				push(obj);
			}
		}
	}
	
	public static boolean canGoForward() {
		if (index < stack.length - 1) {
			if (stack[index + 1] != null) {
				return true;
			}
		}
		return false;
	}

	public static boolean canGoBack() {
		if (index > 0) {
			return true;
		}
		return false;
	}

	public static Object goBack() {
		if (canGoBack()) {
			// notify history listeners
			notifyHistoryChanged();
			
			// A placeholder is discarded on leaving it, so goForward does not return to it.
			if (stack[index] instanceof Placeholder) {
				stack[index] = null;
			}
			index--;
			// notify state listeners
			notifyListeners();
			return stack[index];
		}
		return null;
	}
	
	public static Object goForward() {
		if (canGoForward()) {
			// notify history listeners
			notifyHistoryChanged();
			
			index++;
			// notify state listeners
			notifyListeners();
			return stack[index];
		}
		return null;
	}
	
	public static Object current() {
		if (index > -1) {
			return stack[index];
		}
		return null;
	}
	
	public static void pop() {
		if (index > -1) {
			// notify history listeners
			notifyHistoryChanged();

			stack[index] = null;
			index--;
			// notify state listeners
			notifyListeners();
		}
	}

	public static final void addStateListener(EventListener el) {
		stateListeners.addElement(el);
	}

	public static final void addHistoryListener(ChangeListener cl) {
		historyListeners.addElement(cl);
	}

	public static final void notifyListeners() {
		Object state = History.current();
		Event e = new Event(state);
		// Copied first so registrations made during a callback do not affect this round; a
		// throwing listener does not stop the rest.
		EventListener [] els = new EventListener[stateListeners.size()];
		for (int i = 0; i < els.length; i++) {
			els [i] = (EventListener)stateListeners.elementAt(i);
		}
		for (int i = 0; i < els.length; i++) {
			try {
				els [i].handle(e);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static final void notifyHistoryChanged() {
		ChangeEvent e = new ChangeEvent();
		ChangeListener [] ls = new ChangeListener[historyListeners.size()];
		for (int i = 0; i < ls.length; i++) {
			ls[i] = (ChangeListener)historyListeners.elementAt(i);
		}
		for (int i = 0; i < ls.length; i++) {
			try {
				ls[i].changed(e);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
