package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import obvaza.factbook.midp.History;

/**
 * The About text. Pushed onto History, which shows it; Back goes back in History.
 */
class AboutScreen extends Form implements CommandListener {

	public AboutScreen() {
		this(Strings.aboutTitle, Strings.versionText);
	}

	AboutScreen(String title, String text) {
		super(title);
		append(text);
		addCommand(new Command(Strings.backLabel, Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (History.canGoBack()) {
			History.goBack();
		}
	}

}
