/*
 * Shows the menu as an HtmlCanvas page with one numbered link per entry of the current EntryList.
 * Each ViewState arriving through a History state event gets a menu chosen by activation state, is
 * rendered and then shown. An activated link's label is parsed back into an entry index, which
 * either opens the entry's article or dispatches on its value. The selected link's label is kept
 * as the page title, so it can be passed back on the next render.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Canvas;

import obvaza.factbook.midp.ChangeEvent;
import obvaza.factbook.midp.ChangeListener;
import obvaza.factbook.midp.Event;
import obvaza.factbook.midp.EventListener;
import obvaza.factbook.midp.History;

public class MainMenu extends HtmlCanvas {
	private final HtmlStyle style = new HtmlStyle();
	private final ScreenManager app;

	/**
	 * searchMenu serves activated products and rootMenu the rest; registerMenu is attached to
	 * rootMenu's registration entry.
	 */
	private EntryList rootMenu;
	private EntryList searchMenu;
	private EntryList registerMenu;
	private ViewState currentPage;

	public MainMenu(ScreenManager app) {
		super(20, 80, 80, 30, true);

		this.app = app;

		style.indent = 0;
		style.backgroundColor = 0xffffff;
		style.selectedTextColor = 0x3085;
		style.textColor = 0x69C1;
		style.font = ScreenManager.mediumFont;
		style.linkFont = ScreenManager.mediumBoldFont;
		style.headingFont = ScreenManager.largeBoldFont;
		style.bulletImage = ScreenManager.bulletImage;
		style.logoImage = ScreenManager.logoImage;
		style.wrapText = true;
		style.scrollStep = 30;
		style.lineSpacing = 2;
		setStyle(style);

		buildMenus();

		setLinkListener(new LinkListener() {

			public void linkActivated(Binding link) {
				onLinkActivated(link);
			}

		});

		History.addHistoryListener(new ChangeListener() {

			public void changed(ChangeEvent e) {
				onHistoryChanging(e);
			}

		});

		History.addStateListener(new EventListener() {

			public void handle(Event e) {
				onPageChanged(e);
			}
		});
	}

	private void buildMenus() {
		searchMenu = new EntryList();
		searchMenu.addEntry(new WordEntry(Strings.searchText, "_SEARCH"));
		searchMenu.addEntry(new WordEntry(Strings.shortcutsText, "_SPECIAL"));
		searchMenu.addEntry(new WordEntry(Strings.historyText, "_HISTORY"));
		searchMenu.addEntry(new WordEntry(Strings.aboutText, "_ABOUT"));
		searchMenu.addEntry(new WordEntry(Strings.exitText, "_EXIT"));

		rootMenu = new EntryList();
		registerMenu = new EntryList();

		rootMenu.addEntry(new WordEntry(Strings.searchText, "_SEARCH"));
		rootMenu.addEntry(new WordEntry(Strings.shortcutsText, "_SPECIAL"));
		rootMenu.addEntry(new WordEntry(Strings.historyText, "_HISTORY"));
		rootMenu.addEntry(new WordEntry(Strings.registrationText, "", registerMenu));
		rootMenu.addEntry(new WordEntry(Strings.aboutText, "_ABOUT"));
		rootMenu.addEntry(new WordEntry(Strings.exitText, "_EXIT"));

		registerMenu.addEntry(new WordEntry(Strings.registrationInfoText, "_REGISTER_INFO"));
		registerMenu.addEntry(new WordEntry(Strings.activateText, "_REGISTER"));
		registerMenu.addEntry(new WordEntry(Strings.backText, "_BACK"));
	}

	public void renderPage(ViewState state, int itemCount) {
		StringBuffer html = new StringBuffer();
		EntryList page = state.getPage();
		int entryCount = page.size();
		int rowHeight = style.linkFont.getHeight();
		int gap;

		// The free height is split into three gaps: with content height 300, a 60 px logo, six
		// items and 18+2 px rows, gap = (300 - (60 + 120)) / 3 = 40. Only negative results are
		// replaced, and division truncates toward zero, so a 2 px shortfall gives 0.
		if (getWidth() >= 176) {
			int imageHeight = style.logoImage.getHeight();

			gap = (getContentHeight() - (imageHeight + (itemCount * (rowHeight + style.lineSpacing)))) / 3;

			if (gap < 0) {
				gap = 2;
			}

            html.append("<vs> ");
            html.append(gap);
            html.append(" <center> <ig10> </center> <f2> <c2> <nb> <vs> ");
            html.append(imageHeight);
            html.append(" <vs> ");
            html.append(gap);
            html.append(" <lo> ");

            // On screens over 600 px wide the number is the logo's centred left edge plus 15: a
            // 640 px screen and a 200 px logo give 235.
            if (ScreenMetrics.getScreenWidth() > 600) {
                int imageWidth = style.logoImage.getWidth();
                html.append(((ScreenMetrics.getScreenWidth() - imageWidth) / 2) + 15);
            }
            else {
                html.append("25");
            }
        }
		else {
			int titleHeight = style.headingFont.getHeight() * 2;

			gap = (getHeight() - (titleHeight + (itemCount * (rowHeight + style.lineSpacing)))) / 3;

			if (gap < 0) {
				gap = 4;
			}

            html.append("<vs> ");
            html.append(gap);
            html.append(" <f3> <br> ");
            html.append(Strings.menuTitle);
            html.append(" <f2> <c2> <nb> <lo> 15 <vs> ");
            html.append(gap);
        }

		// The href carries the entry index that onLinkActivated parses from the activated link.
		for (int i = 0; i < entryCount; i++) {
            html.append(" <br> <a href=\"");
            html.append(i);
            html.append("\"> ");
            html.append(page.getEntry(i).getKey());
            html.append(" </a> ");
        }

		html.append("</nb> <me>");

		// The title is the link label saved by onHistoryChanging; without one, "0" is passed.
		String title = state.getTitle();

		if (title == null) {
			title = Integer.toString(0);
		}

		setContent(html.toString(), 0, title);
	}

	/**
	 * Runs each time the canvas is shown, so it also catches activation finished on the activation
	 * form, which _REGISTER shows through app.show rather than History.
	 */
	protected void showNotify() {
		// Leave the registration menu once the product is activated.
		if (History.current() == currentPage &&
		currentPage.getPage() == registerMenu &&
		LicenseManager.isActivated()) {
			History.pop();
		}
	}

	private final void onLinkActivated(Binding link) {
		String label = link.link.label;
		int linkIndex = -1;

		try {
			// A non-numeric label prints its stack trace and the click is ignored.
			linkIndex = Integer.parseInt(label);
		}
		catch (Exception e) {
			e.printStackTrace();

			return;
		}

		WordEntry entry = currentPage.getPage().getEntry(linkIndex);

		// An entry with an article opens it as a new ViewState; a value that no branch matches
		// does nothing.
		if (entry.getArticle() != null) {
			History.push(new ViewState(entry.getArticle()));
		}
		else {
			String nav = entry.getValue();

			if (nav.equals("_REGISTER_INFO")) {
				History.push(new RegistrationInfoScreen());
			}
			else if (nav.equals("_ABOUT")) {
				History.push(new AboutScreen());
			}
			else if (nav.equals("_SEARCH")) {
				if (!LicenseManager.isActivated()) {
					History.push(new TrialSearchScreen());
				}
				else {
					History.push(new TextState());
				}
			}
			else if (nav.equals("_SPECIAL")) {
				History.push(new ScreenSingleton());
			}
			else if (nav.equals("_HISTORY")) {
				History.push(new ScreenLauncher());
			}
			else if (nav.equals("_REGISTER")) {
				app.show(new ActivationForm(app, this));
			}
			else if (nav.equals("_BACK")) {
				if (History.canGoBack()) {
					History.goBack();
				}
			}
			else if (nav.equals("_EXIT")) {
				WFB.getInstance().shutdown();
			}
		}
	}

	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		if (gameAction == Canvas.LEFT) {
			if (History.canGoBack()) {
				History.goBack();
			}
		}
		else if (gameAction == Canvas.RIGHT) {
			if (History.canGoForward()) {
				History.goForward();
			}
		}

		// The base canvas receives every key, including LEFT and RIGHT after they have moved
		// through history.
		super.keyPressed(keyCode);
	}

	private void onHistoryChanging(ChangeEvent e) {
		// Only while this menu page is the current one.
		if (currentPage != null && History.current() == currentPage) {
			// The label becomes the title that renderPage passes on when this page is drawn again;
			// with no link selected the title is cleared.
			LayoutItem item = getSelectedLink();

			if (item == null) {
				currentPage.setTitle(null);
			}
			else {
				currentPage.setTitle(item.label);
			}
		}
	}

	private void onPageChanged(Event e) {
		if (e != null && e.data != null && e.data instanceof ViewState) {
			currentPage = (ViewState) e.data;

			// Once activated, a registration page is popped without rendering, and a root page
			// switches to searchMenu with its title cleared, because a saved index would name
			// another entry there: 3 is registration in rootMenu but About in searchMenu.
			if (LicenseManager.isActivated()) {
				if (currentPage.getPage() == registerMenu) {
					History.pop();

					return;
				}
				else if (currentPage.getPage() == rootMenu) {
					currentPage.setPage(searchMenu);
					currentPage.setTitle(null);
				}
			}

			if (currentPage.getPage() == null) {
				if (LicenseManager.isActivated()) {
					currentPage.setPage(searchMenu);
				}
				else {
					currentPage.setPage(rootMenu);
				}
			}

			EntryList page = null;

			if (LicenseManager.isActivated()) {
				page = searchMenu;
			}
			else {
				page = rootMenu;
			}

			// Spacing uses the default menu's size rather than the drawn page's, so registerMenu's
			// three entries are spaced as if there were six.
			renderPage(currentPage, page.size());

			app.show(this);
		}
	}

}
