/*
 * Shows a modal notice or yes/no popup whose mode picks both its text, through setMode, and its
 * box layout in draw. handleKey turns a confirm key into a result code. That code depends on mode
 * and on which button showArrow highlights, while the side keys move the highlight. A return of 0
 * keeps the popup open. For mode 7, a confirmed choice also resets and saves GameData before
 * returning.
 */
package menu;

import core.Display;
import core.GameData;
import gvl.Painter;
import app.util.SoundManager;
import gvl.Sprites;

public final class InfoPopup extends MenuBase
{
    /**
     * Highlighted button of the yes/no pair, passed to drawYesNo; it starts false and picks which
     * result table a confirm key uses.
     */
    public boolean showArrow;

    public int mode;

    public String message;

    public final void draw() {
        // Modes 6 to 10 have their own size, and any other mode, such as 4, gets the 140 by 65
        // default. Mode 10 is the only one without buttons, mode 6 the only one with a title bar,
        // and mode 7 the only one with alignment 4.
        switch (this.mode) {
            case 10:
                drawBox(Display.centerX - 45, Display.centerY - 25, 90, 45, false, false, 1);
                break;

            case 7:
                drawBox(Display.centerX - 70, Display.centerY - 50, 140, 110, true, false, 4);
                break;

            case 6:
                drawBox(Display.centerX - 70, Display.centerY - 70, 140, 140, true, true, 1);
                break;

            case 8:
                drawBox(Display.centerX - 40, Display.centerY - 45, 80, 50, true, false, 1);
                break;

            case 9:
                drawBox(Display.centerX - 50, Display.centerY - 45, 100, 60, true, false, 1);
                break;

            default:
                drawBox(Display.centerX - 70, Display.centerY - 33, 140, 65, true, false, 1);
                break;
        }
    }

    private void drawBox(int x, int y, int w, int h, boolean hasButtons, boolean titleBar, int textAlign)
    {
        int cx = w / 2;

        if (titleBar) {
            TitleScreen.drawFrame(x, y, w, h);
            Sprites.drawFrame(TitleScreen.fontSheet, x + cx, y, 12);
            // The inset box has a fixed width of 120, which equals w - 20 only for the 140-wide
            // mode 6 layout, the one caller with titleBar set.
            MenuBase.fillBox(x + 10, y + 25, 120, 40, 6299680);
            
            // Alignment 1 anchors the text at the box centre (x + cx); other values anchor it at
            // the left inset.
            if (textAlign == 1) {
                Painter.drawTextBox(message, x + cx, y + 70, w - 30, textAlign, 5);
            } else {
                Painter.drawTextBox(message, x + 13, y + 70, w - 30, textAlign, 5);
            }
        } else {
            MenuBase.drawBorderedBox(x, y, w, h, 5841974);
            if (textAlign == 1)
                Painter.drawTextBox(message, x + cx, y + 10, w - 16, textAlign, 5);
            else {
                Painter.drawTextBox(message, x + 8, y + 10, w - 16, textAlign, 5);
            }
        }
        // Buttons sit 20 above the bottom edge; for the default box at centerX - 70 with cx = 70,
        // they start at centerX - 27.
        if (hasButtons) MenuBase.drawYesNo(x + cx - 27, y + h - 20, 60, showArrow);
    }

    public final int handleKey(int key)
    {
        switch (key) {
            case -5:
            case 53:
                // Every branch of both inner switches returns, so a confirm key never falls
                // through into the toggle case below.
                if (showArrow)
                    switch (mode) {
                        case 8:
                        case 9:
                            return 13;

                        case 11:
                            return 15;

                        case 4:
                            return 10;

                        case 7:
                            GameData.reset();
                            GameData.save();

                            return 11;

                        case 5:
                            return 12;

                        default:
                            return 99;
                    }
                else
                    switch (mode) {
                        case 8:
                        case 9:
                            // Both branches return 12. The only difference is that the sound is stopped
                            // in main mode.
                            if (GameData.mainMode) {
                                SoundManager.stopCurrent();
              
                                return 12;
                            }

                            return 12;

                        default:
                            return 99;
                    }
            case -4:
            case -3:
                // Left and right keys only move the highlight; returning 0 keeps the popup on
                // screen.
                showArrow = !showArrow;
                return 0;
        }

        return 0;
    }

    public final void close()
    {
        // Dropping the text is all closing does; TitleScreen discards the popup itself after a
        // non-zero result.
        if (message != null) message = null;
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
        // The mode is also the index into Display.textData, so setMode must run before the first
        // draw.
        message = Display.textData.get(this.mode);
    }

}
