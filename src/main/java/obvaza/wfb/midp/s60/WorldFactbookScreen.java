/*
 * Renders entries from the shared History as markup pages on a canvas and handles the navigation
 * they lead to. Database data events push new Slots onto History, History state events set
 * `current` and call refreshPage, and refreshPage picks one of four renderers by the type of the
 * slot's value, then shows the screen. Before History moves on, onHistoryChanging saves the scroll
 * position and selected link into the outgoing slot so setContent can restore them later. Link
 * activations dispatch on prefixes such as _DEF_, _MAP_, _CAT_ and _DET to navigator searches, new
 * Slots or an in-place header toggle. The shared `style` also carries the flag image set while
 * each country header is built.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import obvaza.factbook.midp.ChangeEvent;
import obvaza.factbook.midp.ChangeListener;
import obvaza.factbook.midp.ComparisonRow;
import obvaza.factbook.midp.CountryDatabase;
import obvaza.factbook.midp.DataEvent;
import obvaza.factbook.midp.DataListener;
import obvaza.factbook.midp.DictionaryListener;
import obvaza.factbook.midp.Event;
import obvaza.factbook.midp.EventListener;
import obvaza.factbook.midp.History;
import obvaza.factbook.midp.InfoNode;
import obvaza.factbook.midp.RegionRecord;
import obvaza.factbook.midp.RelatedLink;
import obvaza.factbook.midp.StatusEvent;
import obvaza.factbook.midp.TextRecord;
import obvaza.factbook.midp.TopicKey;
import obvaza.factbook.midp.TopicRecord;
import obvaza.wfb.utils.RecordUtils;
import obvaza.wfb.utils.Tokenizer;

public class WorldFactbookScreen extends HtmlCanvas implements CommandListener, Clearable {
  private final HtmlStyle style;
  private final ScreenManager controller;
  private final CountryDatabase database;
  private final DictionaryLookup navigator;
  private final Command prevCommand;
  private final Command nextCommand;
  private final Command aboutCommand;
  private final Command mainMenuCommand;
  /**
   * Slot currently shown; set only by onPageChanged and null until the first Slot arrives, so
   * refreshPage and onLink return early before then.
   */
  private Slot current;
    
  public WorldFactbookScreen(ScreenManager controller) {
    super(100, 400, 1600, 800, true);
    this.database = WFB.getInstance().getCore();
    this.style = new HtmlStyle();
    this.navigator = new DictionaryLookup(this.database);
	this.controller = controller;
    
    // initialize user commands
    this.prevCommand = new Command(Strings.backLabel, Command.SCREEN, 0);
    this.nextCommand = new Command(Strings.forwardLabel, Command.SCREEN, 1);
    this.aboutCommand = new Command(Strings.aboutText, Command.SCREEN, 2);
    this.mainMenuCommand = new Command(Strings.mainMenuLabel, Command.SCREEN, 3);
    // Only About and Main menu are added here; Back and Forward are added or removed later by
    // updateCommands according to History.
    this.addCommand(this.aboutCommand);
    this.addCommand(this.mainMenuCommand);
    this.setCommandListener(this);
    
    // initialize render style
    this.style.textColor = 0x00000000;
    this.style.backgroundColor = 0x00ffffff;
    this.style.borderColor = 0x0071b2f2;
    this.style.linkColor = 0x000082d3;
    this.style.selectionColor = 0x00dfe9f2;
    this.style.errorColor = 0x00ff0000;
    this.style.titleColor = 0x000069c1;
    this.style.smallFont = ScreenManager.smallFont;
    this.style.mediumFont = ScreenManager.mediumFont;
    this.style.mediumBoldFont = ScreenManager.mediumBoldFont;
    this.style.arrowImage = ScreenManager.arrowImage;
    this.style.postUpImage = ScreenManager.postUpImage;
    this.style.postDownImage = ScreenManager.postDownImage;
    this.style.curveImage = ScreenManager.curveImage;
    this.style.ruleImage = ScreenManager.ruleImage;
    this.style.hourglassImage = ScreenManager.hourglassImage;
    this.style.headerImage = ScreenManager.headerImage;
    this.style.bulletImage = ScreenManager.bulletImage;
    this.style.progressImage = ScreenManager.progressImage;
    this.style.underlineLinks = true;
    this.style.lineSpacing = 2;
    this.style.linkFont = ScreenManager.smallBoldFont;
    this.setStyle(this.style);
    
    // use compact layout on narrow screens
    if (ScreenMetrics.getScreenWidth() < 600)
      this.setCompact(true);
    
    // create event listeners
    this.setLinkListener(new LinkListener() {
      public void linkActivated(Binding link) {
        onLink(link);
      }
    });
    // History state events drive all rendering: each new Slot entry reaches onPageChanged, which
    // makes it current and redraws.
    History.addStateListener(new EventListener() {
      public void handle(Event event) {
        onPageChanged(event);
      }
    });
    // Runs before History changes entry, giving saveState a chance to record where the user was on
    // the outgoing page.
    History.addHistoryListener(new ChangeListener() {
      public void changed(ChangeEvent event) {
        onHistoryChanging(event);
      }
    });
    this.database.addListener(new DictionaryListener() {
      public void statusChanged(StatusEvent status) {
        onStatus(status);
      }
    });
    // Lookup results arrive here asynchronously and are turned into History entries by
    // onDataEvent.
    this.database.addDataListener(new DataListener() {
      public void dataReceived(DataEvent data) {
        onDataEvent(data);
      }
    });
  }
  
  // render given slot with the info page
  private final void renderCountry(Slot slot) {
    // The cast relies on refreshPage or onLink having checked that the value is a TopicKey; a
    // negative slot.id selects the contents page, otherwise slot.id is a child index of the page.
    TopicKey topic = (TopicKey) slot.value;
    String[] country = topic.getParts();
    InfoNode page = topic.getTarget();
    
    // prepare the page
    StringBuffer html = new StringBuffer();
    
    // append header section of the page
    html.append(buildCountryText(slot));
    
    // show table of content
    if (slot.id < 0) {
      
      // append title
      html.append("<vs> 8 <ig7> <f4> <br> <vs> 2 ");
      html.append(Strings.contentsText);
      html.append(" <f4> <c2> <lo> 10 ");
      
      // Vertical offset that centres link text against the arrow image, e.g. arrow height 20 and
      // font height 14 give mh 6 and dy 14 + 3 - 1 = 16.
      int mh = style.arrowImage.getHeight() - style.mediumFont.getHeight();
      int dy = style.mediumFont.getHeight() + mh / 2 - 1;

      html.append("<br> <vs> -4 <ig1> <vs> ");
      html.append(dy);
      html.append(" <hs> 20 <a href=\"_MAP_");
      html.append(country[1]);
      html.append("\"> ");
      html.append(Strings.mapText);
      html.append(" </a> ");
      
      // add TOC elements
      for(int i=0; i<page.childCount; i++) {
        Object obj = page.getChild(i);
        if (obj instanceof InfoNode) {
          html.append("<vs> 10 <lo> 10 <ig1> <vs> ");
          html.append(dy);
          html.append(" <hs> 20 <a href=\"_CAT_");
          html.append(i);
          html.append("\"> ");
          html.append(((InfoNode)obj).title);
          html.append(" </a> ");
        }
      }
      
      // append tail
      html.append(" <vs> 6 ");
    } else {
      
      // extract section to display
      int index = slot.id;
      // The index comes from a _CAT_ link built from this same page's children, so it names an
      // InfoNode child.
      InfoNode section = (InfoNode) page.getChild(index);
  
      // append section title
      html.append("<vs> 8 <ig7> <f4> <br> <vs> 2 <center> ");
      html.append(section.title);
      html.append(" </center> <vs> 2 ");
  
      // append section
      int mh = style.bulletImage.getHeight() - style.mediumBoldFont.getHeight();
      int dy = style.mediumBoldFont.getHeight() + mh / 2 - 2;
      
      for(int i=0; i<section.childCount; i++) {
        Object obj = section.getChild(i);
        if (obj instanceof InfoNode) {
          InfoNode node = (InfoNode) obj;
          
          // These two fields are dropped by exact title match; any other title is rendered.
          if (node.title.equals("Map references") || node.title.equals("Area - comparative"))
            continue;
          
          html.append(" <f4> <c2> <br> <lo> 2 <ig8> <vs> ");
          html.append(dy);
          // The field title becomes a _DEF_ link, so activating it makes onLink search for that
          // title.
          html.append(" <lo> 12 <ro> 17 <a href=\"_DEF_");
          html.append(node.title);
          html.append("\"> ");
          html.append(node.title);
          html.append(" </a> <c1>");
  
          // StringBuffer children are printed as plain lines; a nested InfoNode prints as "title:
          // " followed only by its own StringBuffer children; any other child type is ignored.
          for(int j=0; j<node.childCount; j++) {
            Object item = node.getChild(j);
            if (item instanceof StringBuffer) {
              html.append(" <f1> <br> <lo> 18 <ro> 0 ");
              html.append(((StringBuffer)item).toString());
            } else if (item instanceof InfoNode) {
              InfoNode node2 = (InfoNode) item;
              
              html.append(" <f2> <br> <lo> 18 <ro> 0 ");
              html.append(node2.title);
              html.append(": ");
              
              for(int k=0; k<node2.childCount; k++) {
                Object item2 = node2.getChild(k);
                if (item2 instanceof StringBuffer) {
                  html.append("<f1> ");
                  html.append(((StringBuffer)item2).toString());
                }
              }
            }
          }
          
          // append line if we have more
          if (i < section.childCount - 1)
            html.append(" <me> ");
        }
      }
      
    }
          
    // append tail
    html.append(" <vs> 8 <lo> 0 <ig5> <vs> 2 <me>");
    
    // render the page
    this.setContent(html.toString(), slot.index, slot.label);
  }

  // build country page header
  private final String buildCountryText(Slot slot) {
    // Builds the shared header used on both contents and section pages; description[0] is the
    // short name, and by the labels used below [1] is FIPS, [2] to [4] are ISO and [5] is the
    // Internet code.
    Image flag = null;
    
    TopicKey topic = (TopicKey) slot.value;
    InfoNode page = topic.getTarget();
    String[] description = topic.getParts();
    
    // try to extract the conventional long form of the country name
    // and compare it with the short name
    String longName = RecordUtils.findValue(page, "government", "country name", "conventional long form");
    // Normalisation lowercases the name, drops leading and trailing spaces and collapses inner
    // runs to one, e.g. " Kingdom  of  Y " becomes "kingdom of y"; the displayed longName itself
    // keeps its original form.
    if (longName != null) {
      
      // normalize long name
      String key = longName.toLowerCase();
      int size = key.length();
      char[] temp = new char[size];
      int from = 0;
      
      for (int i=0; i<size; i++) {
        char ch = key.charAt(i);
        
        if (ch == ' ' && from > 0 && i < size - 1) {
          if (key.charAt(i+1) == ' ')
            continue;
          temp[from++] = ' ';
        } else if (ch != ' ') {
          temp[from++] = ch;
        }
      }
      // An empty or all-space name yields no characters and becomes null, which hides the long
      // form.
      key = from > 0? new String(temp, 0, from) : null;
      
      // check if we can render long name
      if (key == null || key.startsWith("none") || key.equals(description[0].toLowerCase())) {
        longName = null;
      }
    }
    
    // The label is compared with each code; a match records which code to highlight and forces the
    // header open.
    String match = topic.getLabel().toLowerCase();
    int index = -1;
    
    // lookup details in the country field
    if (slot.id < 0 && slot.enabled) {
      slot.enabled = false;
      
      for (int i=1; i<description.length; i++) { 
        if (description[i] != null && match.equals(description[i].toLowerCase())) {
          index = i;
          slot.state.expanded = true;
          break;
        }
      }
    }
    
    // prepare html page
    StringBuffer html = new StringBuffer();
    
    // try to extract current flag
    try { flag = this.database.getFlag(description[1]); } catch (Throwable e) { }
    
    // The toggle is offered only with a flag, when the name is not "european union" and at least
    // one of the long name or codes is non-empty; e.g. a flag plus an empty long name and a
    // non-empty description[1] is enough.
    boolean detailsAvailable = flag != null && 
                               !description[0].toLowerCase().equals("european union") && 
                               ((longName != null && longName.length() > 0) ||
                                description[1].length() > 0 ||
                                description[2].length() > 0 ||
                                description[3].length() > 0 ||
                                description[4].length() > 0 ||
                                description[5].length() > 0);
    
    // Three header forms: name only, expanded with long name and codes, or collapsed with the
    // toggle link.
    if (!detailsAvailable) {
      html.append("<c5> <bg> 200 <c1> <f4> <br> <vs> 1 <lo> 3 <ro> 2 ");
      html.append(description[0]).append(" ");
    } else if (slot.state.expanded) {
      html.append("<c5> <bg> 200 <lo> 3 <ro> 2 <c1> <f4> <br> <vs> 1 ");
      html.append(description[0]).append(" <f1> <ro> 22 ");
      
      if (longName != null && longName.length() > 0) {
        html.append(" <br> <c1> ").append(longName).append(" ");
      }
      
      if (description[5].length() > 0) {
        html.append(" <br> <c5> <a href=\"_DEF_Internet\"> ").append(Strings.internetText).append(": </a> <c1> ");
        // The matched code from the lookup above is drawn with <f2> <c6>, the others with the
        // plain style.
        if (index == 5) {
          html.append("<f2> <c6> ").append(description[5]).append(" <f1> <c1> ");  
        } else {
          html.append(description[5]).append(" ");
        }
      }

      if (description[2].length() > 0 || description[3].length() > 0 || description[4].length() > 0) {
        html.append(" <br> <c5> <a href=\"_DEF_ISO 3166\"> ").append(Strings.isoText).append(": </a> <c1> ");
        
        if (index == 2) {
          html.append("<f2> <c6> ").append(description[2]).append(" <f1> <c1> ");  
        } else {
          html.append(description[2]).append(" ");
        }
        
        if (index == 3) {
          html.append("<f2> <c6> ").append(description[3]).append(" <f1> <c1> ");  
        } else {
          html.append(description[3]).append(" ");
        }
        
        if (index == 4) {
          html.append("<f2> <c6> ").append(description[4]).append(" <f1> <c1> ");  
        } else {
          html.append(description[4]).append(" ");
        }
      }
      
      if (description[1].length() > 0) {
        html.append(" <br> <c5> <a href=\"_DEF_FIPS 10-4\"> ").append(Strings.fipsText).append(": </a> <c1> ");
        if (index == 1) {
          html.append("<f2> <c6> ").append(description[1]).append(" <f1> <c1> ");  
        } else {
          html.append(description[1]);
        }
      }
      
      // The _DET link is what onLink uses to flip slot.state.expanded and rebuild this header in
      // place.
      html.append(" <mh> <hs> 1 <vs> -16 <c5> <a href=\"_DET\"> <ig2> </a> <vs> 16 <vs> 1 ");
    } else {
      html.append("<c5> <bg> 200 <lo> 3 <ro> 22 <c1> <f4> <br> <vs> 1 ").append(description[0]).append(" <mh> <hs> 1 <vs> -16 <c5> <a href=\"_DET\"> <ig3> </a> <vs> 16 <vs> 1 ").append(" ");
    }
      
    // check if flag exists
    if (flag != null) {
      int width = flag.getWidth();
      int height = ScreenManager.curveImage.getHeight();
      int curveWidth = ScreenManager.curveImage.getWidth();
      
      // set flag image
      style.flagImage = flag;
      
      // render flag 
      html.append("<lo> 0 <ro> 0 <hs> 3 <vs> 3 <ig12> <vs> -3 <hs> ");
      // The stripe starts after the flag, a 3 pixel gap and the curve image, e.g. flag width 30
      // and curve width 10 give a left offset of 31 + 3 + 10 = 44.
      html.append(width + 1);
      html.append(" <ig4> <lo> ");
      html.append(width + 1 + 3 + curveWidth);
      
      // flag stripe
      html.append(" <vs> 2 <c2> <bg> 200 <c4> <bg> 1 <lo> 0 <vs> ");
      html.append(height - 4);
      html.append(" <ro> ");
      // The right offset leaves room for the flag and its margins, e.g. content width 240 and flag
      // width 30 give 240 - 3 - 30 - 1 = 206.
      html.append(super.getContentWidth() - 3 - width - 1);
      html.append(" <bg> 1 <vs> 1 <ro> 0 <c2> <bg> 200 <me>");
    } else {
      html.append(" <vs> 3 <lo> 0 <ro> 0 <c4> <bg> 1 <vs> 1 <c2> <bg> 200 <me>");
    }
    
    return html.toString();
  }
  
  // render slot to display topic record
  private final void renderTopics(Slot slot) {
    // prepare the page
    StringBuffer html = new StringBuffer();
    
    // Lists ranked matches for a query, each with optional synonyms and a score bar.
    TopicRecord topic = (TopicRecord) slot.value;
    RelatedLink[] links = topic.links;
    
    int mh = style.bulletImage.getHeight() - style.mediumBoldFont.getHeight();
    int dy = style.mediumBoldFont.getHeight() + mh / 2 - 2;
    
    // generate title
    html.append("<vs> 8 <ig7> <f4> <br> <vs> 2 ");
    html.append(Strings.closestMatchesTitle);
    html.append(" <br> <me> <c4> <bg> 1 <vs> 1 <c5> <bg> 200 <lo> 2 <ro> 2 <f1> <c1> <br> <vs> -8 <ig8> <vs> ");
    html.append(dy);
    html.append(" <hs> 9 ");
    html.append(Strings.searchedText);
    html.append(" <f2> ");
    html.append(topic.query);
    html.append(" <br> <f1> ");
    html.append(Strings.matchesText);
    html.append(" <lo> 0 <ro> 0 <vs> 4 <c4> <bg> 1 <vs> 1 <c2> <bg> 200 <vs> 10 <me>");
    
    // calculate scaling step
    int size = topic.query.length();
    int width = super.getContentWidth() - 28;
    // Bars scale inversely with query length: a 5 character query gives step 24 / 5 = 4, while 25
    // or more characters gives 0, raised to 1; the query must be non-empty since its length is the
    // divisor.
    int step = 24 / size;
    step = step < 1? 1 : step;
    
    // render each link
    for(int i=0; i<links.length; i++) {
      final RelatedLink link = links[i];
      final String country = link.getName();
      // Only the first column of each synonym row is used.
      String[][] record = this.database.findSynonyms(country);
      String[] synonyms = null;

      // extract synonyms
      if (record != null && record.length > 0) {
        synonyms = new String[record.length];
        for(int j=0; j<synonyms.length; j++)
          synonyms[j] = record[j][0];
      }
      
      // render entry name
      html.append("<f2> <br> <vs> 6 <lo> 2 <ro> 30 ");
      html.append(i+1);
      // The country name is used directly as the link label, with no prefix, so onLink sends it to
      // navigator.lookup.
      html.append(". <f1> <c2> <lo> 22 <a href=\"");
      html.append(country);
      html.append("\"> ");
      html.append(country);
      html.append(" </a> ");
      
      // render synonyms 
      if (synonyms != null) {
        html.append("<f1> ");
        
        // first and last synonym shown
        int first = 0, last = synonyms.length - 1;
        // first and last skip synonyms equal to the country name at either end, e.g. country "X"
        // with synonyms X, A, B gives first 1 and last 2, printing "(A, B) ".
        while (first <= last && country.toLowerCase().equals(synonyms[first].toLowerCase()))
          first++;
        while (last > first && country.toLowerCase().equals(synonyms[last].toLowerCase()))
          last--;
        
        for(int j=0; j<synonyms.length; j++) {          
          // Synonyms equal to the country name, ignoring case, are not repeated. The parenthesis
          // opens only on the first synonym shown and closes only on the last.
          if (!country.toLowerCase().equals(synonyms[j].toLowerCase())) {
            html.append("<a href=\"");
            html.append(synonyms[j]);
            html.append("\"> ");
            if (j == first)
              html.append("(");
            html.append(synonyms[j]);
            if (j >= last)
              html.append(") ");
            if (j < last)
              html.append(", </a> ");
            else
              html.append(" </a> ");
          }
        }
      }
      
      // render scale
      html.append("<mh> <vs> -10 <hs> 1 <ig9> <vs> 2 <lo> ");
      html.append(width);
      html.append(" <ro> ");
      // Bar length is 4 plus score times step, e.g. score 3 with step 4 gives 16.
      html.append(4 + link.getScore()*step);
      html.append(" <c4> <bg> 5 <vs> 7 <me>");
    }
    
    // append tail
    html.append(" <vs> 8 <ig5> <vs> 2 <me>");
    
    // render the page
    this.setContent(html.toString(), slot.index, slot.label);
  }
  
  // render given slot to display region record
  private final void renderRegions(Slot slot) {
    // prepare the page
    StringBuffer html = new StringBuffer();
    
    // Lists every country using a given code; whichever of a row's codes equals the searched name,
    // ignoring case, is drawn with <c6> and the rest with <c1>.
    RegionRecord region = (RegionRecord) slot.value;
    ComparisonRow[] rows = region.getRows();
    String zone = region.getName().toLowerCase();
    
    int mh = style.bulletImage.getHeight() - style.mediumBoldFont.getHeight();
    int dy = style.mediumBoldFont.getHeight() + mh / 2 - 2;
    
    // render title
    html.append("<vs> 8 <ig7> <f4> <br> <vs> 2 ");
    html.append(Strings.comparisonTitle);
    html.append(" <br> <me> <c4> <bg> 1 <vs> 1 <c5> <bg> 200 <lo> 2 <ro> 2 <f1> <c1> <br> <vs> -8 <ig8> <vs> ");
    html.append(dy);
    html.append(" <hs> 9 ");
    html.append(Strings.codeText);
    html.append(" <f2> ");
    html.append(region.getName());
    html.append(" <br> <f1> ");
    html.append(Strings.usedByText);
    html.append(" <lo> 0 <ro> 0 <vs> 4 <c4> <bg> 1 <vs> 1 <c2> <bg> 200 <vs> 10 <me>");
    
    for(int i=0; i<rows.length; i++) {
      // Each row's codes array is read at positions 0 to 5, in the same order as a country's
      // description.
      String[] codes = rows[i].getCodes();
      
      // render row
      html.append(" <f1> <vs> 6 <br> <lo> 2 <ro> 2 ");
      html.append(i+1);
      html.append(". <c2> <lo> 22 ");
      
      // render country name
      html.append("<f2> <a href=\"");
      // The country name is the plain link label, which onLink sends to navigator.lookup.
      html.append(codes[0]);
      html.append("\"> ");
      html.append(codes[0]);
      html.append(" </a> <lo> 30 <f1> ");
      
      // render internet zone
      if (codes[5].length() > 0) {
        html.append(" <br> <a href=\"_DEF_Internet\"> ").append(Strings.internetText).append(": </a> ");
        if (zone.equals(codes[5].toLowerCase())) {
          html.append("<c6> ");
        } else {
          html.append("<c1> ");
        }
        html.append(codes[5]);
      }
      
      // render ISO code
      if (codes[2].length() > 0 || codes[3].length() > 0 || codes[4].length() > 0) {
        html.append(" <br> <c2> <a href=\"_DEF_ISO 3166\"> ").append(Strings.isoText).append(": </a> ");
        
        if (zone.equals(codes[2].toLowerCase())) {
          html.append("<c6> ");
        } else {
          html.append("<c1> ");
        }
        html.append(codes[2]).append(" ");
        
        if (zone.equals(codes[3].toLowerCase())) {
          html.append("<c6> ");
        } else {
          html.append("<c1> "); 
        }
        html.append(codes[3]).append(" ");
        
        if (zone.equals(codes[4].toLowerCase())) {
          html.append("<c6> ");
        } else {
          html.append("<c1> "); 
        }
        html.append(codes[4]);
      }
      
      // render FIPS 10-4 codes
      if (codes[1].length() > 0) {
        html.append(" <br> <c2> <a href=\"_DEF_FIPS 10-4\"> ").append(Strings.fipsText).append(": </a> ");
        
        if (zone.equals(codes[1].toLowerCase())) {
          html.append("<c6> ");
        } else {
          html.append("<c1> "); 
        }
        html.append(codes[1]);
      }
      
      html.append(" <me>");
    }
    
    // append tail
    html.append(" <vs> 8 <ig5> <vs> 2 <me>");
    
    // render the page
    this.setContent(html.toString(), slot.index, slot.label);
  }
  
  // render given slot to display a text record
  private final void renderText(Slot slot) {
    // Shows one definition with the record's title and its text, which already contains markup
    // tokens.
    String title = ((TextRecord) slot.value).title;
    String text = ((TextRecord) slot.value).text;
    StringBuffer buffer = new StringBuffer();
    
    // replace large font control codes with normal ones
    Tokenizer tokens = new Tokenizer(text);
    // Tokens are rejoined with single spaces, e.g. "<f4> Area" becomes "<f1> Area"; the trailing
    // space is trimmed below.
    while(tokens.hasMoreTokens()) {
      String tag = tokens.nextToken();

      if (tag.charAt(0) == '<') {
        if (tag.equals("<f4>")) {
          tag = "<f1>";
        } else if (tag.equals("<f5>")) {
          tag = "<f2>";
        }
      }
      
      buffer.append(tag).append(" ");
    }
    if (buffer.length() > 0)
      buffer.setLength(buffer.length()-1); // remove last space from tokenizer
    
    // prepare the page
    StringBuffer html = new StringBuffer();
    
    int mh = style.bulletImage.getHeight() - style.mediumBoldFont.getHeight();
    int dy = style.mediumBoldFont.getHeight() + mh / 2 - 2;
    
    // render title
    html.append("<vs> 8 <ig7> <f4> <br> <vs> 2 ");
    html.append(Strings.definitionTitle);
    html.append(" <f4> <br> <br> <lo> 2 <vs> -8 <ig8> <vs> ");
    html.append(dy);
    html.append(" <lo> 12 <ro> 2 ");
    html.append(title);
    html.append(" <f1> <br> ");
    html.append(buffer.toString());
    // append tail
    html.append(" <lo> 0 <ro> 0 <vs> 8 <ig5> <vs> 2 <me>");
    
    // render the page
    this.setContent(html.toString(), slot.index, slot.label);
  }
  
  // save history state
  private final void saveState() {
    // Records state only while this screen is the one on display, so a hidden screen never
    // overwrites a slot's saved position; errors are printed and ignored so navigation still
    // proceeds.
    try {
      if (this.current != null && this.controller.current() == this) {
        // The stored index and label are handed back to setContent by every renderer when this
        // slot is shown again.
        this.current.index = super.getScrollPosition();
        
        if (super.getSelectedLink() == null)
          this.current.label = null;
        else
          this.current.label = super.getSelectedLink().label;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  // we have a history object so redraw canvas using it
  private final void refreshPage() {
    // Picks the renderer by value type and then shows this screen; a value of any other type
    // renders nothing and leaves the display unchanged.
    if (this.current == null)
      return;
    
    if (this.current instanceof Slot) {

      if (this.current.value instanceof TopicKey) {
        this.renderCountry(this.current);
        this.updateCommands();
        this.controller.show(this);
      } else if (this.current.value instanceof TopicRecord) {
        this.renderTopics(this.current);
        this.updateCommands();
        this.controller.show(this);
      } else if (this.current.value instanceof RegionRecord) {
        this.renderRegions(this.current);
        this.updateCommands();
        this.controller.show(this);
      } else if (this.current.value instanceof TextRecord) {
        this.renderText(this.current);
        this.updateCommands();
        this.controller.show(this);
      }
    }
  }
  
  // update back/next commands based on the current canvas and navigation
  // history 
  private void updateCommands() {
    // Both commands are removed first so neither is ever added twice; exceptions from the removal
    // are ignored.
    try { this.removeCommand(this.prevCommand); } catch(Exception ex) { }
    try { this.removeCommand(this.nextCommand); } catch(Exception ex) { }
   
    if (History.canGoBack())
      this.addCommand(this.prevCommand);
    
    if (History.canGoForward())
      this.addCommand(this.nextCommand);
  }
  
  // handle dictionary state change
  private final void onStatus(StatusEvent status) {
    // When the license is not activated, code 1 shows a connecting alert while in progress and a
    // country data alert otherwise.
    if (!LicenseManager.isActivated() && status.code == 1) {
      if (status.inProgress) {
        History.push(new AlertScreen(Strings.connectingText, Strings.retryText, true));
      } else {
        History.push(new AlertScreen(Strings.countryDataTitle, status.message, false));
      }
    } else if (status.code == 4) {
      // Code 4 shows the license alert without a message.
      History.push(new AlertScreen(Strings.licenseText, null, false));
    } else {
      String title;
      if (status.code == 1) {
        title = Strings.countryDataTitle;
      } else if (status.code == 3) {
        title = Strings.parseErrorText;
      } else if (status.code == 5) {
        // Code 5 produces no alert; codes other than 1, 3, 4 and 5 fall back to the country data
        // title.
        return;
      } else {
        title = Strings.countryDataTitle;
      }
      
      History.push(new AlertScreen(title, status.message, false));
    }
  }
  
  // handle dictionary data event
  private final void onDataEvent(DataEvent event) {
    // Only event types 1, 2, 3 and 5 are handled; any other type is ignored.
    if (event.type == 1 ||
        event.type == 2 ||
        event.type == 3 ||
        event.type == 5) {

      if (RecordUtils.isResolved(event)) {
        // A resolved result becomes a new Slot, which History passes back to onPageChanged for
        // rendering.
        History.push(new Slot(event.data));
      } else {
        
        // Unresolved type 1 events are retried through findClosestAsync. The other types add a
        // lookup error entry.
        if (event.type == 1) {
          this.navigator.findClosestAsync(event.word);
        } else {
          History.push(new LookupErrorEvent(event.word));
        }
      }
    }
  }
  
  private final void onHistoryChanging(ChangeEvent event) {
    if (this.current != null) {
      // Saving happens only when the outgoing History entry is this screen's slot, not when an
      // alert or other screen is on top.
      if (History.current() == this.current) {
        this.saveState();
      }
    }
  }
  
  // handle new history event
  private final void onPageChanged(Event event) {
    if (event != null && event.data != null) {
      // Non-Slot entries such as alerts, the about screen or a ViewState leave `current`
      // unchanged.
      if (event.data instanceof Slot) {
        this.current = (Slot) event.data;
        this.refreshPage();
      } 
    }
  }
  
  public final void clear() {
    // The cast selects the String overload of setContent with a null argument.
    this.setContent((String)null);
  }
  
  protected void keyPressed(int keyCode) {
    int action = this.getGameAction(keyCode);
    
    // Left and Right step through History; the key is still passed to the superclass afterwards so
    // the canvas handles it as well.
    if (action == Canvas.LEFT) {
      if (History.canGoBack())
        History.goBack();
    } else if (action == Canvas.RIGHT) {
      if (History.canGoForward())
        History.goForward(); 
    }
    
    super.keyPressed(keyCode);
  }
  
  // callback to trigger load of new location by the user
  private final void onLink(Binding binding) {
    // The link label is the action code: a prefixed command on country pages or a plain name on
    // result pages.
    final String code = binding.link.label;
    
    if (code == null || code.length() < 1) {
      return;
    }
    
    if (this.current == null || this.current.value == null) {
      return;
    }
    
    if (this.current.value instanceof TopicKey) {
      if (code.startsWith("_DEF_")) {
        // show details
        this.navigator.searchAsync(code.substring(5, code.length()));
      } else if (code.startsWith("_MAP_")) {
        // show map
        String key = code.substring(5, code.length());
        this.navigator.findMapAsync(key);
      } else if (code.startsWith("_CAT_")) {
        // show category
        int index = Integer.parseInt(code.substring(5, code.length()));
        // The new slot shares the same TopicKey but selects one section; pushing it lets
        // onPageChanged render it as a separate History entry.
        Slot slot = new Slot(this.current.value);
        slot.id = index;
        slot.enabled = false;
        History.push(slot);
      } else if (code.startsWith("_DET")) {
        // switch detail section
        this.current.state.expanded = !this.current.state.expanded;
        String text = this.buildCountryText(this.current);
        if (text != null && text.length() > 0) {
          this.replaceText(text, 0);
          this.selectLink("_DET", 0, true);
        }
      }
    } else if (this.current.value instanceof RegionRecord) {
      // load new entry using one of the rows from comparison table
      if (code.startsWith("_DEF_")) {
        this.navigator.searchAsync(code.substring(5, code.length()));
      } else {
        // Any label without the _DEF_ prefix is a country name from a comparison row.
        this.navigator.lookup(binding.link.label);
      }
    } else if (this.current.value instanceof TopicRecord) {
      // load new entry using one of the topic records
      this.navigator.lookup(binding.link.label);
    }
  }
  
  // handle history navigation and menu commands
  public void commandAction(Command command, Displayable display) {
    // Commands are dispatched by label text, so the four labels must differ, or the first matching
    // branch wins. aboutCommand opens AboutScreen.
    if (command.getLabel().equals(Strings.backLabel)) {
      
      if (History.canGoBack()) {
        History.goBack();
      }
    
    } else if (command.getLabel().equals(Strings.forwardLabel)) {
    
      if (History.canGoForward()) {
        History.goForward();
      }
      
    } else if (command.getLabel().equals(Strings.aboutText)) { 

      // load about screen
      History.push(new AboutScreen());
    
    } else if (command.getLabel().equals(Strings.mainMenuLabel)) {

      // show the main menu
      History.push(new ViewState());
      
    }
  }

}
