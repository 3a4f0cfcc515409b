/*
 * Builds the program's state in a fixed order. Texts are set first, then fonts and images, so both
 * exist before any screen is constructed. The screen manager is created before anything is pushed
 * onto History, so its listener is there to show pushed entries. The database is created before
 * the search history, which takes it. The menu is built and measured, the search form is created,
 * and only then is the first entry pushed.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Display;

import obvaza.factbook.midp.CountryDatabase;
import obvaza.factbook.midp.History;

/**
 * Everything the program needs before its first screen: the texts, fonts and images, the database,
 * the search history and the screens that listen on History. Then the main menu is pushed.
 */
class StartupTask {

	public StartupTask() {
		WFB midlet = WFB.getInstance();

		loadStrings();
		try {
			ScreenManager.loadResources();
		} catch (java.io.IOException e) {
			// Only the exception's text is kept, so a missing or unreadable image ends the
			// constructor with an unchecked exception instead of starting without resources.
			throw new RuntimeException(e.toString());
		}
		// The ScreenManager constructor registers its History listener. Creating it here, before
		// the final push, lets that listener show the pushed entries.
		midlet.screenManager = new ScreenManager(Display.getDisplay(midlet));
		midlet.core = new CountryDatabase();
		// SearchHistory is handed the database, so core must already be set.
		midlet.searchHistory = new SearchHistory(midlet.core);

		MainMenu menu = new MainMenu(midlet.screenManager);
		// The menu's size is recorded as the screen size before the other screens are built.
		ScreenMetrics.setScreenSize(menu.getWidth(), menu.getHeight());
		// No reference is kept; the form is created only for what its constructor sets up.
		new SearchForm(midlet.screenManager);

		History.push(new ViewState());
	}

	private static void loadStrings() {
		// Commands are told apart by label: the labels on one screen differ.
		Strings.okLabel = "OK";
		Strings.backLabel = "Back";
		Strings.forwardLabel = "Forward";
		Strings.mainMenuLabel = "Main menu";
		Strings.aboutText = "About";
		Strings.clearLabel = "Clear";
		Strings.shortcutsLabel = "Shortcuts";
		Strings.historyLabel = "History";
		Strings.refreshLabel = "Refresh";
		// This label is used by the search history list's command, not clearLabel.
		Strings.clearText = "Clear history";

		// main menu
		Strings.menuTitle = "Country facts";
		Strings.searchText = "Search";
		Strings.shortcutsText = "Shortcuts";
		Strings.historyText = "History";
		Strings.registrationText = "Registration";
		Strings.exitText = "Exit";
		Strings.registrationInfoText = "Registration info";
		Strings.activateText = "Activate";
		Strings.backText = "Back";

		// search form
		Strings.searchTitle = "Search";
		Strings.queryLabel = "Country, name or code:";
		Strings.noSuggestionsText = "No suggestions";
		Strings.emptyQueryAlert = "Please type a country name or code.";

		// shortcuts page
		Strings.headerHtml = "Shortcuts";
		Strings.headerText = "Choose a country";
		Strings.shortcutFirst = "Austria";
		Strings.shortcutSecond = "Australia";
		Strings.shortcutThird = "Germany";
		Strings.shortcutFourth = "Gambia, The";
		Strings.shortcutFifth = "France";
		Strings.shortcutSixth = "United States";
		Strings.shortcutSeventh = "European Union";

		// country pages
		Strings.contentsText = "Contents";
		// Title of the map screen.
		Strings.mapText = "Map";
		Strings.internetText = "Internet";
		Strings.isoText = "ISO 3166";
		Strings.fipsText = "FIPS 10-4";
		Strings.definitionTitle = "Definition";
		Strings.comparisonTitle = "Code comparison";
		Strings.codeText = "Code:";
		Strings.usedByText = "is used by these countries:";
		Strings.closestMatchesTitle = "Closest matches";
		Strings.searchedText = "You searched for:";
		Strings.matchesText = "These names come closest:";

		// alerts
		Strings.connectingText = "Connecting";
		Strings.retryText = "Please wait";
		Strings.timeoutText = "Opening the country data";
		Strings.noDictText = "Please wait";
		Strings.noDataText = "Opening the country data";
		Strings.fetchingText = "Opening the map";
		Strings.countryDataTitle = "Country data";
		Strings.parseErrorText = "Data error";
		Strings.licenseText = "This needs an activated copy.";
		Strings.errorText = "Not found";
		// The alert appends a space and the word that was not found to this text.
		Strings.lookupErrorText = "Nothing was found for";
		// Shown in an alert when an EmptyEvent is pushed.
		Strings.dataText = "The country data could not be read.";

		// about, history and activation
		Strings.aboutTitle = "About";
		Strings.versionText = "Country facts browser, version 1.0. Facts, codes and maps of the "
			+ "world's countries.";
		// Title of the search history list.
		Strings.historyTitle = "Search history";
		// Body text of RegistrationInfoScreen.
		Strings.accountText = "To activate the program, choose Activate in the registration menu "
			+ "and enter your user ID and the activation code you received.";
		Strings.activationTitle = "Activation";
		Strings.activatedAlert = "The program is activated. Thank you.";
		Strings.failedAlert = "The activation code is not valid.";
		Strings.shortUserIdAlert = "The user ID must have at least 5 characters.";
		Strings.shortCodeAlert = "The activation code must have at least 5 characters.";
		Strings.blockedAlert = "This user ID cannot be activated.";
	}

}
