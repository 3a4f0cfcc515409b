package obvaza.wfb.midp.s60;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import obvaza.factbook.midp.History;

/**
 * Runs the real MIDlet in MicroEmulator's headless device, once per JVM (each test class gets its
 * own JVM), with an in-memory record store.
 */
public final class Emulator {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			started = true;
			System.setProperty("java.awt.headless", "true");
			org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", WFB.class.getName()});
		}
		await(MainMenu.class);
	}

	public static Displayable current() {
		return Display.getDisplay(WFB.getInstance()).getCurrent();
	}

	/** Waits until the screen on display is of this type, and returns it. */
	public static Displayable await(Class type) {
		for (int i = 0; i < 200 && !(WFB.getInstance() != null && type.isInstance(current())); i++) {
			sleep(50);
		}
		if (!type.isInstance(current())) {
			throw new AssertionError("expected " + type.getName() + " on screen, found " + current());
		}
		return current();
	}

	/** Waits until History's current entry is a new one of this type, and returns it. */
	public static Object awaitEntry(Class type, Object previous) {
		for (int i = 0; i < 200 && !(type.isInstance(History.current()) && History.current() != previous); i++) {
			sleep(50);
		}
		if (!type.isInstance(History.current()) || History.current() == previous) {
			throw new AssertionError("expected a new " + type.getName() + " entry, found " + History.current());
		}
		return History.current();
	}

	public static void key(HtmlCanvas canvas, int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	/** Presses the command with this label that the screen shows. */
	public static void command(Displayable screen, String label) throws Exception {
		Vector commands = (Vector) call(screen, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (command.getLabel().equals(label)) {
				((CommandListener) call(screen, "getCommandListener")).commandAction(command, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Dismisses an alert, as its timeout does in the window; the headless device has no timer. */
	public static void dismiss(Alert alert) throws Exception {
		((CommandListener) call(alert, "getCommandListener")).commandAction(Alert.DISMISS_COMMAND, alert);
	}

	/** Chooses the selected entry of an implicit list. */
	public static void select(List list) throws Exception {
		((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
	}

	/** The labels of the commands a screen shows now. */
	public static Vector labels(Displayable screen) throws Exception {
		Vector commands = (Vector) call(screen, "getCommands");
		Vector labels = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			labels.addElement(((Command) commands.elementAt(i)).getLabel());
		}
		return labels;
	}

	private static Object call(Displayable screen, String name) throws Exception {
		Method method = Displayable.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(screen);
	}

	/** Moves the selection with DOWN until a link whose label starts with prefix is selected. */
	public static LayoutItem selectLink(HtmlCanvas canvas, String prefix) {
		for (int i = 0; i < 60; i++) {
			LayoutItem link = canvas.getSelectedLink();
			if (link != null && link.label.startsWith(prefix)) {
				return link;
			}
			key(canvas, javax.microedition.lcdui.Canvas.DOWN);
		}
		throw new AssertionError("no link " + prefix + "… on " + canvas);
	}

	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e.toString());
		}
	}

}
