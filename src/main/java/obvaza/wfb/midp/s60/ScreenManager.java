package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import obvaza.factbook.midp.Event;
import obvaza.factbook.midp.EventListener;
import obvaza.factbook.midp.History;

/**
 * Shows screens and alerts, and holds the fonts and images that the screens share. Screens and
 * alerts pushed onto History are shown here; the error events are shown as alerts.
 */
public class ScreenManager {
	public static Font smallFont;
	public static Font smallBoldFont;
	public static Font mediumFont;
	public static Font mediumBoldFont;
	public static Font largeBoldFont;

	public static Image arrowImage;
	public static Image postUpImage;
	public static Image postDownImage;
	public static Image curveImage;
	public static Image ruleImage;
	public static Image hourglassImage;
	public static Image headerImage;
	public static Image bulletImage;
	public static Image progressImage;
	public static Image logoImage;

	private final Display display;
	/** The last screen that an alert was shown over, or that was shown. */
	private Displayable screen;
	/** True from a setCurrent(Alert) until MicroEmulator has run the showing it queued. */
	private boolean alertQueued;

	public ScreenManager(Display display) {
		this.display = display;
		History.addStateListener(new EventListener() {
			public void handle(Event e) {
				onEntry(e.data);
			}
		});
	}

	/**
	 * Loads the fonts and the images from the resources.
	 */
	static void loadResources() throws java.io.IOException {
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		arrowImage = Image.createImage("/arrow.png");
		postUpImage = Image.createImage("/postup.png");
		postDownImage = Image.createImage("/postdown.png");
		curveImage = Image.createImage("/curve.png");
		ruleImage = Image.createImage("/rule.png");
		hourglassImage = Image.createImage("/hourglass.png");
		headerImage = Image.createImage("/header.png");
		bulletImage = Image.createImage("/bullet.png");
		progressImage = Image.createImage("/progress.png");
		logoImage = Image.createImage("/logo.png");
	}

	public Displayable current() {
		return display.getCurrent();
	}

	public void show(final Displayable displayable) {
		serially(new Runnable() {
			public void run() {
				screen = displayable;
				display.setCurrent(displayable);
			}
		});
	}

	/**
	 * Shows the alert over the current screen, or over the screen behind the current alert; that
	 * screen comes back when the alert is dismissed.
	 */
	public void showAlert(final Alert alert) {
		serially(new Runnable() {
			public void run() {
				Displayable current = display.getCurrent();
				showOver(alert, current == null || current instanceof Alert ? screen : current);
			}
		});
	}

	public void showAlertOver(final Alert alert, final Displayable next) {
		serially(new Runnable() {
			public void run() {
				showOver(alert, next);
			}
		});
	}

	private void showOver(Alert alert, Displayable next) {
		screen = next;
		if (display.getCurrent() == next) {
			// The same in MIDP; MicroEmulator tells the screen it leaves that it is hidden only here.
			// It queues the showing, and the alert returns to whatever is current when that runs.
			display.setCurrent(alert);
			alertQueued = true;
			display.callSerially(new Runnable() {
				public void run() {
					alertQueued = false;
				}
			});
		} else {
			display.setCurrent(alert, next);
		}
	}

	/**
	 * Runs the task on the event thread, in the order of the calls, once no alert that MicroEmulator
	 * queued is still waiting to show; so alerts in a row all return to the screen they were shown
	 * over, which is current by then.
	 */
	private void serially(final Runnable task) {
		display.callSerially(new Runnable() {
			public void run() {
				if (alertQueued) {
					display.callSerially(this);
				} else {
					task.run();
				}
			}
		});
	}

	private void onEntry(Object entry) {
		if (entry instanceof Alert) {
			showAlert((Alert) entry);
		} else if (entry instanceof Displayable) {
			show((Displayable) entry);
		} else if (entry instanceof LookupErrorEvent) {
			showAlert(new AlertScreen(Strings.errorText,
				Strings.lookupErrorText + " " + ((LookupErrorEvent) entry).word, false));
		} else if (entry instanceof EmptyEvent) {
			showAlert(new AlertScreen(Strings.errorText, Strings.dataText, false));
		}
	}

}
