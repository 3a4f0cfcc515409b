/*
 * Reads a query, normalizes it and starts a lookup through DictionaryLookup. A thread that only
 * sleeps for 1500 ms makes further search requests be ignored meanwhile. Results come back two
 * ways. statusChanged copies status text into the current TextState, and a History listener calls
 * showEntry, which loads that text into the query field and makes this form current. Other
 * commands move through History or push items that other screens react to.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import obvaza.factbook.midp.DictionaryListener;
import obvaza.factbook.midp.Event;
import obvaza.factbook.midp.EventListener;
import obvaza.factbook.midp.History;
import obvaza.factbook.midp.StatusEvent;
import obvaza.wfb.utils.Tokenizer;

/**
 * Query form. It registers with the core as DictionaryListener before each lookup and unregisters
 * on the first statusChanged.
 */
public class SearchForm extends Form implements
    CommandListener, DictionaryListener
{
    private ScreenManager parent;

    private TextField queryField;
    private SuggestionItem resultList;

    /**
     * The last TextState received from History. statusChanged writes into it, and it stays null
     * until the first such event.
     */
    private TextState currentEntry;

    /**
     * This thread only sleeps, and while it is alive OK and suggestion selections are ignored.
     * Refresh does not check it.
     */
    private Thread searchThread;

    private final Command searchCommand;
    private final Command backCommand;
    private final Command forwardCommand;
    private final Command clearCommand;
    private final Command shortcutsCommand;
    private final Command historyCommand;
    private final Command refreshCommand;
    private final Command mainMenuCommand;

    public SearchForm(final ScreenManager screenManager)
    {
        super(Strings.searchTitle);
        parent = screenManager;

        queryField = new TextField(Strings.queryLabel, "", 100,
                TextField.ANY);

        resultList = new SuggestionItem(this, Font.getFont(Font.FONT_STATIC_TEXT), null);

        // Choosing a suggestion runs the same guarded lookup as OK, using the item's text.
        resultList.addListener(new SearchListener()
        {
            public void itemSelected(TextItem item)
            {   startSearch(item);
            }
        });

        append(queryField);
        append(resultList);

        searchCommand = new Command(Strings.okLabel, Command.OK, 0);
        backCommand = new Command(Strings.backLabel, Command.BACK, 1);
        forwardCommand = new Command(Strings.forwardLabel, Command.SCREEN, 2);
        clearCommand = new Command(Strings.clearLabel, Command.SCREEN, 3);
        shortcutsCommand = new Command(Strings.shortcutsLabel, Command.SCREEN, 4);
        historyCommand = new Command(Strings.historyLabel,
                Command.SCREEN, 5);
        refreshCommand = new Command(Strings.refreshLabel, Command.SCREEN, 6);
        mainMenuCommand = new Command(Strings.mainMenuLabel, Command.SCREEN, 7);

        addCommand(searchCommand);
        addCommand(shortcutsCommand);
        addCommand(historyCommand);
        addCommand(clearCommand);
        addCommand(refreshCommand);
        addCommand(mainMenuCommand);
        setCommandListener(this);

        // Registered once in the constructor, so every History event reaches showEntry, which
        // keeps only TextState events.
        History.addStateListener(new EventListener()
        {
            public void handle(Event e)
            {
                showEntry(e);
            }
        });
    }

    public final TextField getQueryField()
    {
        return queryField;
    }

    /**
     * Returns the tokens joined by single spaces, or "" for a null or empty field. The result is
     * never null, so callers can call length() on it.
     */
    private final String getQuery()
    {
        String query = queryField.getString();
        if (query != null && query.length() >= 1)
        {
            Tokenizer tokenizer = new Tokenizer(query);
            StringBuffer words = new StringBuffer();
            boolean first = true;
            while (tokenizer.hasMoreTokens())
            {
                if (!first)
                    words.append(" ");
                words.append(tokenizer.nextToken());
                first = false;
            }
            return words.toString();
        } else
            return "";

    }

    /**
     * The same remove-then-add sequence as ArticleCanvas, where swallowed removeCommand exceptions
     * cover commands that are not currently added.
     */
    private void updateCommands()
    {
        try
        {   removeCommand(backCommand);
        }
        catch (Exception e)
        {
        }
        try
        {   removeCommand(forwardCommand);
        }
        catch (Exception e)
        {
        }
		if (History.canGoBack())
		{   addCommand(backCommand);
        }
 		if (History.canGoForward())
		{   addCommand(forwardCommand);
        } 
    }

    private final void startSearch(final TextItem item)
    {
        // A guard thread that is still sleeping means a lookup started less than 1500 ms ago, so
        // this selection is dropped.
        if (searchThread != null && searchThread.isAlive())
            return;
        // An item with null text starts neither the guard nor a lookup.
        if (item.text != null)
        {
            searchThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(1500);
                    }
                    catch (Exception e)
                    {}
                }
            };
            searchThread.start();
            // The form registers before the lookup thread starts, so the status that the lookup
            // produces reaches statusChanged.
            WFB.getInstance().getCore().addListener(this);
            new DictionaryLookup(WFB.getInstance().getCore()).lookup(item.text);
        }
    }

    /**
     * Order: copy the entry text, refresh commands, clear the current display if it is Clearable,
     * then show the form and focus the query field. Swallowed errors keep the focus step running.
     */
    private final void showEntry(Event e)
    {
        if (e == null || e.data == null ||
                !(e.data instanceof TextState))
            return;

        currentEntry = (TextState) e.data;
        try
        {
            String text = currentEntry.getText();
            if (text != null)
                queryField.setString(text);
        }
        catch (Throwable t)
        {};
        updateCommands();

        try
        {
            // A Clearable screen being replaced, such as ArticleCanvas, is emptied before this
            // form takes over.
            if (Display.getDisplay(WFB.getInstance()).getCurrent()
                    instanceof Clearable)
                ((Clearable) Display.getDisplay(WFB.getInstance()).
                 getCurrent()).clear();
        }
        catch (Throwable e2)
        {}
        // Shown first, as not every host makes the form current through setCurrentItem.
        parent.show(this);
        Display.getDisplay(WFB.getInstance()).setCurrentItem(queryField);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c.getCommandType() == Command.OK)
        {
            if (searchThread != null && searchThread.isAlive())
                return;
            String word = getQuery();
            // The normalized text is written back before the empty check, so a rejected query also
            // leaves the field showing its normalized form.
            queryField.setString(word);
            if (word.length() < 1)
            {
                Alert alert = new Alert(null);
                alert.setType(AlertType.ERROR);
                alert.setString(Strings.emptyQueryAlert);
                // The alert is shown over this form, so the form stays the screen beneath it.
                parent.showAlertOver(alert, this);
                return;
            }
            searchThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(1500);
                    }
                    catch (Exception e)
                    {}
                }
            };
            searchThread.start();
            WFB.getInstance().getCore().addListener(this);
            new DictionaryLookup(WFB.getInstance().getCore()).lookup(word);
        }
        else if (c.getCommandType() == Command.BACK)
        {
            if (History.canGoBack())
                History.goBack();
        }
        else if (c.getLabel().equals(Strings.forwardLabel))
        {
            // Remaining commands are matched by label. mainMenuCommand uses mainMenuLabel, so it
            // takes the ViewState branch.
            if (History.canGoForward())
                History.goForward();
        }
        else if (c.getLabel().equals(Strings.shortcutsLabel))
        {
            // Constructing ScreenSingleton creates the shared ArticleCanvas if it does not exist
            // yet. That canvas builds its shortcut page when a History event carries this item.
            History.push(new ScreenSingleton());
        }
        else if (c.getLabel().equals(Strings.historyLabel))
        {
            History.push(new ScreenLauncher());
        }
        else if (c.getLabel().equals(Strings.mainMenuLabel))
        {
            History.push(new ViewState());
        }
        else if (c.getLabel().equals(Strings.clearLabel))
        {
            // Clear empties only the query field and leaves currentEntry and History as they are.
            queryField.setString("");
            Display.getDisplay(WFB.getInstance()).setCurrentItem(queryField);
        }
        else if (c.getLabel().equals(Strings.refreshLabel))
        {
            // Refresh passes a null word with refresh true and offline not allowed. It skips the
            // guard thread, so it can run while a search is pending.
            WFB.getInstance().getCore().addListener(this);
            new DictionaryLookup(WFB.getInstance().getCore()).lookupInternal(null, true, false);
        }
    }

    public void statusChanged(StatusEvent e)
    {
        // The form unregisters on the first status, so each registration receives one status. If
        // no TextState has been shown yet, the status text is dropped.
        WFB.getInstance().getCore().removeListener(this);
        if (currentEntry != null)
            currentEntry.setText(e.text);
    }

}
