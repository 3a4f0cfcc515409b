/*
 * Shows one map image under its code. The constructor registers a data listener on the database,
 * and each type 4 event passes its word and image to showMap. showMap stores both fields and
 * pushes this canvas onto History. paint reads those fields and draws the code centred at the top,
 * an optional line, and the map below. The LEFT key and the Back command both go back in History
 * when it can.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obvaza.factbook.midp.DataEvent;
import obvaza.factbook.midp.DataListener;
import obvaza.factbook.midp.History;

/**
 * The map screen. Each map that CountryDatabase.findMap yields (data event type 4) is drawn
 * under its code, and this screen is pushed onto History, which shows it.
 */
class Lookup extends Canvas implements CommandListener
{
    private final ScreenManager screens;
    /** A line between the code and the map, on narrow screens. */
    private final boolean separator;
    private Image map;
    private String code;

    public Lookup(ScreenManager screens, boolean separator)
    {
        this.screens = screens;
        this.separator = separator;
        setTitle(Strings.mapText);
        addCommand(new Command(Strings.backLabel, Command.BACK, 0));
        setCommandListener(this);
        WFB.getInstance().getCore().addDataListener(new DataListener()
        {
            public void dataReceived(DataEvent e)
            {
                if (e.type == 4)
                    showMap(e.word, (Image) e.data);
            }
        });
    }

    private void showMap(String code, Image map)
    {
        this.code = code;
        this.map = map;
        History.push(this);
        // If this canvas already shows an earlier map, being set current again need not redraw it,
        // so the new code and map are repainted here. Otherwise the canvas is painted when it is
        // shown.
        if (screens.current() == this)
            repaint();
    }

    protected void paint(Graphics g)
    {
        int width = getWidth();
        // The code is drawn at y 2, so the map starts 2 pixels below a code line of font height,
        // and the separator sits between them. With a font height of 16, top is 20 and the line is
        // drawn at y 18.
        int top = ScreenManager.mediumBoldFont.getHeight() + 4;
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, getHeight());
        g.setColor(0x003085);
        g.setFont(ScreenManager.mediumBoldFont);
        if (code != null)
            g.drawString(code, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        if (separator)
            g.drawLine(0, top - 2, width, top - 2);
        if (map != null)
            g.drawImage(map, width / 2, top, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode)
    {
        // Treated as the Back command; the null command is harmless because commandAction ignores
        // its arguments.
        if (getGameAction(keyCode) == LEFT)
            commandAction(null, this);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (History.canGoBack())
            History.goBack();
    }

}
