package obvaza.wfb.midp.s60;

/**
 * How to activate the program. Pushed onto History, which shows it; Back goes back in History.
 */
class RegistrationInfoScreen extends AboutScreen {

	public RegistrationInfoScreen() {
		super(Strings.registrationInfoText, Strings.accountText);
	}

}
