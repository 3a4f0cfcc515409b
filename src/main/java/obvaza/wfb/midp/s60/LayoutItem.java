/*
 * A positioned layout box that holds either a text string with its font or an image, plus a label,
 * a color and size values. Only the text constructor sets isTextItem.
 */
package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class LayoutItem
{
    /**
     * These fields are shorts, so coordinates and sizes must lie within -32768 to 32767.
     */
    public short x, y, width, height, padding, spacing;
    public String text, label;
    public int color;
    public Font font;
    public Image image;
    public boolean isTextItem = false;

    public LayoutItem(short x, short y,
        String text, String label, short width, short height,
        short padding, short spacing, Font font, int color)
    {
        this.x = x;
        this.y = y;
        this.text = text;
        this.label = label;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.spacing = spacing;
        this.font = font;
        this.color = color;
        isTextItem = true;
    }

    public LayoutItem(short x, short y,
        Image image, String label, short width, short height,
        short padding, short spacing, int color)
    {
        this.x = x;
        this.y = y;
        this.image = image;
        this.label = label;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.spacing = spacing;
        this.color = color;
    }
    
    /**
     * Compares the kind of item and the four size fields only. Position, text, label, image, font
     * and color are ignored, so two items of equal size match. o is cast to LayoutItem.
     */
    public boolean equals(Object o)
    {
        if(o == null)
            return false;
        LayoutItem item = (LayoutItem) o;
        return isTextItem == item.isTextItem &&
        width == item.width &&
        height == item.height &&
        padding == item.padding &&
        spacing == item.spacing;
    }
}
