/*
 * Keeps one static list screen for the search history, built only while it is still null. The
 * History listener registered there refills the list from SearchHistory and shows it whenever a
 * ScreenLauncher instance is pushed. Selecting an entry starts a dictionary lookup of the word
 * before its first underscore. Clear empties both the stored history and the list, and Back goes
 * back in History.
 */
package obvaza.wfb.midp.s60;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import obvaza.factbook.midp.Event;
import obvaza.factbook.midp.EventListener;
import obvaza.factbook.midp.History;

/**
 * Only the first construction creates the shared search history screen. Instances are pushed onto
 * History to show it with SearchHistory's entries, newest first.
 */
class ScreenLauncher
{
    /**
     * Shared by all instances. It is set before the History listener is added, so that listener
     * never finds it null.
     */
    private static List screen = null;

    public ScreenLauncher()
    {
        if (screen == null)
            createScreen();
    }

    private static void createScreen()
    {
        screen = new List(Strings.historyTitle, List.IMPLICIT);
        final Command backCommand = new Command(Strings.backLabel, Command.BACK, 0);
        final Command clearCommand = new Command(Strings.clearText, Command.SCREEN, 1);
        screen.addCommand(backCommand);
        screen.addCommand(clearCommand);
        screen.setCommandListener(new CommandListener()
        {
            public void commandAction(Command c, Displayable d)
            {
                if (c == List.SELECT_COMMAND && screen.getSelectedIndex() >= 0)
                {
                    // An entry "word_Name" was found by looking up word.
                    String entry = screen.getString(screen.getSelectedIndex());
                    // For "fr_France", end is 2 and "fr" is looked up. An entry without an
                    // underscore is looked up whole.
                    int end = entry.indexOf('_');
                    new DictionaryLookup(WFB.getInstance().getCore()).lookup(
                        end < 0 ? entry : entry.substring(0, end));
                }
                else if (c == clearCommand)
                {
                    WFB.getInstance().getSearchHistory().clearHistory();
                    screen.deleteAll();
                }
                else if (c == backCommand && History.canGoBack())
                {
                    History.goBack();
                }
            }
        });
        // Added only once, because createScreen runs only while screen is null. Pushing many
        // instances therefore still fills and shows the list once per push.
        History.addStateListener(new EventListener()
        {
            public void handle(Event e)
            {
                if (e.data instanceof ScreenLauncher)
                    showHistory();
            }
        });
    }

    private static void showHistory()
    {
        Vector entries = WFB.getInstance().getSearchHistory().getHistory();
        // Cleared before appending, so showing the list again does not repeat entries from the
        // last visit.
        screen.deleteAll();
        for (int i = 0; i < entries.size(); i++)
            screen.append((String) entries.elementAt(i), null);
        WFB.getInstance().getScreenManager().show(screen);
    }

}
