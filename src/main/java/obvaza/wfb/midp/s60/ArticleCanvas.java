/*
 * Shows a start page of seven shortcut links and turns link clicks into lookups that allow offline
 * data, through DictionaryLookup. A History state listener calls onEntryLoaded, which builds the
 * page only for events carrying a ScreenSingleton and then makes the canvas current. After each
 * build, Back and Forward commands are reset from History. LEFT and RIGHT keys also step through
 * History. SearchForm calls clear to empty the content when it replaces this canvas.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import obvaza.factbook.midp.Event;
import obvaza.factbook.midp.EventListener;
import obvaza.factbook.midp.History;

public class ArticleCanvas extends HtmlCanvas 
	implements CommandListener, Clearable
{
	private final Command backCommand = 
		new Command(Strings.backLabel, Command.SCREEN, 0);
	private final Command forwardCommand = 
		new Command(Strings.forwardLabel, Command.SCREEN, 1);	
    private final Command mainMenuCommand = 
        new Command(Strings.mainMenuLabel, Command.SCREEN, 2);

    /**
     * One style is reused for every page this canvas builds, and setStyle receives it once, after
     * all of its fields are filled.
     */
    private final HtmlStyle textStyle = new HtmlStyle();

    public ArticleCanvas()
    {
        super(20, 100, 100, 40, true);
        
        textStyle.textColor = 0x000000;
		textStyle.backgroundColor = 0xFFFFFF;
		textStyle.titleColor = 0x003085;
		textStyle.linkColor = 0x0082D3;
        textStyle.highlightColor = 0xDFE9F2;
		textStyle.errorColor = 0xFF0000;
		textStyle.selectedTextColor = 0x69C1;
		textStyle.font =  ScreenManager.mediumFont;
		textStyle.linkFont = ScreenManager.mediumBoldFont;
		textStyle.arrowImage = ScreenManager.arrowImage;
        textStyle.headerImage = ScreenManager.headerImage;
        textStyle.ruleImage = ScreenManager.ruleImage;
        textStyle.showImages = true;
        textStyle.smallFont = ScreenManager.smallBoldFont;
		textStyle.margin = 30;
		textStyle.spacing = 2;
        setStyle(textStyle);

		// Below width 600 the layout is compact. 600 is also the threshold in
		// DictionaryLookup.findMapAsync.
		if(ScreenMetrics.getScreenWidth() < 600)
			setCompact(true);
			
        // Only Main menu is added here. Back and Forward are added by updateCommands after a page
        // is built.
        addCommand(mainMenuCommand);
        setCommandListener(this);

		// The listener is registered in the constructor, so the canvas hears every History event
		// pushed after it exists. ScreenSingleton creates this canvas inside its own constructor,
		// before that item reaches History.push.
		History.addStateListener(new EventListener() {
            public void handle(Event e)
            {
                onEntryLoaded(e);
            }
        });
		setLinkListener(new LinkListener() {
			public void linkActivated(Binding binding)
			{
				ArticleCanvas.this.onLinkClicked(binding);
			}
		});
    }


    public void onEntryLoaded(Event e)
    {
        // Events carrying anything other than a ScreenSingleton are ignored, so other History
        // items never rebuild this page.
        if (e != null && e.data != null && 
                e.data instanceof ScreenSingleton)
        {
        	
        	// Each word is both a link's target and its visible text, and onLinkClicked matches a
        	// clicked label against this same set.
        	String[] words = new String[] {
				Strings.shortcutFirst,
				Strings.shortcutSecond,
				Strings.shortcutThird,
				Strings.shortcutFourth,
				Strings.shortcutFifth,
				Strings.shortcutSixth,
				Strings.shortcutSeventh, };

        	// ypos is half the height difference plus the link-font height minus one. With a 20 px
        	// arrow and a 14 px font: (20 - 14) / 2 + 14 - 1 = 16. arrowImage must be non-null by
        	// this point.
        	int h = textStyle.arrowImage.getHeight();
            int h2 = textStyle.linkFont.getHeight();
            int ypos = (h - h2) / 2 + h2 - 1;

            StringBuffer html = new StringBuffer();            
            html.append("<vs> 8 <ig7> <c1> <f2> <br> ");
            html.append("<vs> 2 <center> ");
			html.append(Strings.headerHtml);
			html.append(" </center> <br> <center> ");
            html.append(Strings.headerText);
            html.append(" </center> <br> "); 
			html.append("<vs> -7 <c2> <lo> 10 ");            			            
			// Each word gets one link preceded by the same offset markup, so the page always holds
			// words.length, seven, links.
			for (int c = 0; c < words.length; ++ c) {
				html.append("<vs> 10 <lo> 10 ");
                html.append("<ig1> <vs> ");
                html.append(ypos);
                html.append(" <hs> 20 <a href=\"");   
				html.append(words[c]);             
            	html.append("\"> ");
            	html.append(words[c]);
				html.append(" </a> ");
			}
			html.append("<vs> 6 <vs> 8 <lo> 0 <ro> 0 <ig5> <vs> 2 <me>"); 
			setContent(html.toString(), 
				0, words[0]);
			// The canvas is shown first and then given Back and Forward commands that match
			// History's current position.
			WFB.getInstance().getScreenManager().show(this);
			updateCommands();
        }
    }

    public final void clear()
    {
        // SearchForm.showEntry calls this on whatever current screen implements Clearable, and it
        // passes null content to the canvas.
        setContent((String)null);
    }

    /**
     * Both commands are removed before re-adding so neither appears twice. Back is added only when
     * History can go back, Forward only when it can go forward.
     */
    private void updateCommands()
    {
        // removeCommand failures are swallowed, so a command that was not present does not stop
        // the update.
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

    protected void keyPressed(int keyCode)
    {
        int ga = getGameAction(keyCode);
        // Only LEFT and RIGHT are intercepted, and each moves only when History allows that
        // direction.
        if (ga == LEFT)
        {
            if (History.canGoBack())
                History.goBack();
        }
        else if (ga == RIGHT)
        {
            if (History.canGoForward())
                History.goForward();
        }
		// This runs for every key, including LEFT and RIGHT, so HtmlCanvas still does its own key
		// handling after a History move.
		super.keyPressed(keyCode);
    }


    public void onLinkClicked(Binding binding)
    {
		// Links are identified by their label text, so the label must equal a shortcut word to
		// start anything.
		String uri = binding.link.label;
        if (uri == null || uri.length() < 1)
            return;
		// The lookup object is created before matching, so a label equal to no shortcut still
		// creates it but starts nothing. Each match calls lookupInternal with refresh false and
		// offline data allowed.
		DictionaryLookup d = new DictionaryLookup(WFB.getInstance().getCore());
    	// Branches are tested in shortcut order, so if two shortcut strings were equal only the
    	// first branch would run.
    	if (uri.equals(Strings.shortcutFirst))
		{			                            
			d.lookupInternal(Strings.shortcutFirst, false, true);
		}
		else if (uri.equals(Strings.shortcutSecond))
		{			                            
			d.lookupInternal(Strings.shortcutSecond, false, true);
		}
		else if (uri.equals(Strings.shortcutThird))
		{			                            
			d.lookupInternal(Strings.shortcutThird, false, true);
		}
		else if (uri.equals(Strings.shortcutFourth))
		{			                            
			d.lookupInternal(Strings.shortcutFourth, false, true);
		}
		else if (uri.equals(Strings.shortcutFifth))
		{			                            
			d.lookupInternal(Strings.shortcutFifth, false, true);
		}
		else if (uri.equals(Strings.shortcutSixth))
		{			                            
			d.lookupInternal(Strings.shortcutSixth, false, true);
		}                              		
		else if (uri.equals(Strings.shortcutSeventh))
		{			                            
			d.lookupInternal(Strings.shortcutSeventh, false, true);
		} 
    }

    /**
     * Forward moves forward in History. Main menu pushes an empty ViewState.
     */
    public void commandAction(Command c, Displayable d)
    {
        // Commands are matched by label rather than by type because all three are Command.SCREEN.
        // Back moves only when History can go back.
        if (c.getLabel().equals(Strings.backLabel))
        {
            if (History.canGoBack())
                History.goBack();
        }
        else if (c.getLabel().equals(Strings.forwardLabel))
        {
            if (History.canGoForward())
                History.goForward();
        }
        else if (c.getLabel().equals(Strings.mainMenuLabel))
        {
            History.push(new ViewState());
        }   
    }

}
