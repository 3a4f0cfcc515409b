/*
 * Drives the registration submenu and the activation form of the running MIDlet. openSubmenu
 * pushes a fresh root ViewState, fires link 3 and expects a three-entry submenu. openForm goes one
 * link further into the form. submit fills its two text fields, presses OK and returns the text of
 * the alert shown. Every rejected submission must leave LicenseManager unactivated.
 */
package obvaza.wfb.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import obvaza.factbook.midp.History;

public class ActivationTest {
	/**
	 * The one MainMenu canvas; the root menu and the submenu are both shown on it, so links are
	 * chosen through it whatever entry is current.
	 */
	private static MainMenu menu;

	@BeforeClass
	public static void start() {
		Emulator.start();
		menu = (MainMenu) Emulator.current();
	}

	@Test
	public void theRegistrationSubmenuOpensItsEntriesAndGoesBack() {
		Object root = openSubmenu();
		Emulator.selectLink(menu, "0");
		Emulator.key(menu, Canvas.FIRE);
		Emulator.awaitEntry(RegistrationInfoScreen.class, null);
		Emulator.await(RegistrationInfoScreen.class);
		History.goBack();
		Emulator.await(MainMenu.class);
		Emulator.selectLink(menu, "2");
		Emulator.key(menu, Canvas.FIRE);
		// Link 2 of the submenu leads back to the very root entry, not to a new copy of it.
		assertTrue(History.current() == root);
	}

	@Test
	public void wrongOrShortInputsAreRejectedEachWithItsAlert() throws Exception {
		ActivationForm form = openForm();
		// The padded user id still meets the blocked check, and four characters are too short for
		// either field.
		assertEquals(Strings.blockedAlert, submit(form, "  blocked.example ", "12345"));
		assertEquals(Strings.shortUserIdAlert, submit(form, "abcd", "12345"));
		assertEquals(Strings.shortCodeAlert, submit(form, "someone", "1234"));
		// A refused activation has its own alert, distinct from the blocked and length alerts.
		assertEquals(Strings.failedAlert, submit(form, "someone", "0000000000"));
		assertFalse(LicenseManager.isActivated());

		Emulator.command(form, Strings.backLabel);
		Emulator.await(MainMenu.class);
		assertFalse(LicenseManager.isActivated());
		History.goBack();
		// The root menu still has six entries, the count it shows before activation.
		assertEquals(6, ((ViewState) History.current()).getPage().size());
	}

	private static Object openSubmenu() {
		// A new root entry, so the test does not depend on where earlier tests left History.
		History.push(new ViewState());
		Object root = History.current();
		Emulator.await(MainMenu.class);
		Emulator.selectLink(menu, "3");
		Emulator.key(menu, Canvas.FIRE);
		Emulator.awaitEntry(ViewState.class, null);
		assertEquals(3, ((ViewState) History.current()).getPage().size());
		return root;
	}

	private static ActivationForm openForm() {
		openSubmenu();
		Emulator.selectLink(menu, "1");
		Emulator.key(menu, Canvas.FIRE);
		return (ActivationForm) Emulator.await(ActivationForm.class);
	}

	private static String submit(ActivationForm form, String userId, String code) throws Exception {
		((TextField) form.get(0)).setString(userId);
		((TextField) form.get(1)).setString(code);
		Emulator.command(form, Strings.okLabel);
		Alert alert = (Alert) Emulator.await(Alert.class);
		// The headless device has no alert timer, so the alert is dismissed by hand before the
		// form is awaited again.
		Emulator.dismiss(alert);
		Emulator.await(ActivationForm.class);
		String text = alert.getString();
		return text;
	}

}
