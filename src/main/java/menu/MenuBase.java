/*
 * Base for popups and menus that a screen owns. The owner forwards keys to handleKey, treats 0 as
 * "stay open" and any other value as a result, then calls close. The static helpers draw shared
 * boxes, a Yes/No choice and a page counter.
 */
package menu;

import gvl.Painter;
import gvl.Sprites;

public abstract class MenuBase {
    public abstract void draw();

    public abstract int handleKey(int i);

    public abstract void close();

    public static void drawBorderedBox(int x, int y, int w, int h, int fillColor) {
        Painter.drawRect(x, y, w, h, 2, 14265452);
        // The inner rectangle is inset 2 pixels on each side, so it is 4 pixels smaller in both
        // width and height.
        Painter.drawRect(x + 2, y + 2, w - 4, h - 4, 2, fillColor);
    }

    public static void drawBox(int x, int y, int w, int h) {
        drawBorderedBox(x, y, w, h, 5841974);
    }

    public static void fillBox(int x, int y, int w, int h, int color) {
        Painter.drawRect(x, y, w, h, 1, color);
    }

    public static void drawYesNo(int x, int y, int width, boolean isYesSelected) {
        if (isYesSelected) {
            fillBox(x, y, 26, 13, 16362604);
        } else {
            // The No highlight starts one pixel left of the box's midpoint.
            fillBox((x + (width / 2)) - 1, y, 26, 13, 16362604);
        }
        Painter.drawString("Yes", x + 3, y + 4, 20);
        Painter.drawString("No", (x + (width / 2)) + 5, y + 4, 20);
    }

    public static void drawCounter(int x, int y, int current, int total) {
        if (TitleScreen.uiSheet != null) {
            Sprites.drawFrameAnchored(TitleScreen.uiSheet, x - 20, y + 3, 5, 20);
            Sprites.drawFrameAnchored(TitleScreen.uiSheet, x + 20, y + 3, 6, 20);
        }
        // Both values are shown 1-based: current 0 and total 2 display as 1 and 3.
        Painter.drawString(new StringBuffer().append(current + 1).append("").toString(), x, y + 3, 24);
        Painter.drawString("/", x, y + 3, 20);
        Painter.drawString(new StringBuffer().append(total + 1).append("").toString(), x + 7, y + 3, 20);
    }
}
