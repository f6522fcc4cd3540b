/*
 * Shows a popup options list in the lower-right corner. The compact form has four rows; the
 * expanded form has five, with an extra entry at row 1 that pushes the others down one row.
 * handleKey moves the selection with wrap-around, changes the volume on the volume row, returns 99
 * to close, and can open an InfoPopup. While that popup is open it receives every key, and its
 * results 10, 12 and 15 are passed up.
 */
package menu;

import core.Display;
import core.GameData;
import gvl.Painter;
import app.util.SoundManager;

public final class OptionsMenu extends MenuBase {
    /**
     * Zero-based row: 0 to 3 in compact form, 0 to 4 expanded.
     */
    public int selected;
    /**
     * Set from outside. It switches the label text, the box height (55 or 65, one 10-pixel row
     * more) and which row controls the volume.
     */
    public boolean expanded;
    /**
     * Holds the last valid row index rather than a row count, and is recomputed on every key so a
     * change to expanded takes effect at once.
     */
    private int optionCount;
    private MenuBase subMenu;

    public final void draw() {
        if (this.expanded) {
            drawMenuBox(Display.width - 82, Display.height - 65, 82, 65);
        } else {
            drawMenuBox(Display.width - 82, Display.height - 55, 82, 55);
        }
        if (this.subMenu != null) {
            this.subMenu.draw();
        }
    }

    private void drawMenuBox(int x, int y, int w, int h) {
        MenuBase.drawBox(x, y, w, h);
        // Row n is highlighted from 8 + 10n pixels below the box top, matching the 10-pixel row
        // spacing of the label text.
        MenuBase.fillBox(x + 5, y + 8 + (this.selected * 10), w - 10, 10, 9457744);
        int labelIndex = this.expanded ? 15 : 14;
        Painter.drawTextBox(Display.textData.get(labelIndex), x + 10, y + 10, w - 20, 4, 3);
        // The volume figure sits on the volume row: 20 below the top in compact form (row 1), 30
        // when expanded (row 2).
        int labelY = 20;
        if (this.expanded) {
            labelY = 20 + 10;
        }
        Painter.drawString(new StringBuffer().append("(").append(SoundManager.getVolume()).append(")").toString(), (x + w) - 8, y + labelY, 24);
    }

    public final int handleKey(int key) {
        this.optionCount = this.expanded ? 4 : 3;
        if (this.subMenu != null) {
            int result = this.subMenu.handleKey(key);
            if (result != 0) {
                this.subMenu.close();
                this.subMenu = null;
            }
            // Any other nonzero result only closes the popup and keeps this menu open.
            switch (result) {
                case 10:
                    return 10;
                case 12:
                    return 12;
                case 15:
                    return 15;
            }
        } else {
            switch (key) {
                // These keys save and close the menu whatever row is selected.
                case -8:
                case -7:
                    GameData.save();
                    return 99;
                case -5:
                    // Compact rows 0 to 3 act like expanded rows 0 and 2 to 4: close, volume,
                    // popup mode 5 and popup mode 4.
                    if (!this.expanded) {
                        switch (this.selected) {
                            case 0:
                                GameData.save();
                                return 99;
                            case 1:
                                SoundManager.increaseVolume();
                                // Replays track 2 after every volume change so it is heard at the
                                // new level.
                                SoundManager.playTrack(2, false);
                                break;
                            case 2:
                                GameData.save();
                                this.subMenu = new InfoPopup();
                                ((InfoPopup) this.subMenu).setMode(5);
                                break;
                            case 3:
                                GameData.save();
                                this.subMenu = new InfoPopup();
                                ((InfoPopup) this.subMenu).setMode(4);
                                break;
                        }
                    } else {
                        switch (this.selected) {
                            case 0:
                                GameData.save();
                                return 99;
                            case 1:
                                // Only this expanded-form row opens its popup without saving
                                // first.
                                this.subMenu = new InfoPopup();
                                ((InfoPopup) this.subMenu).setMode(11);
                                break;
                            case 2:
                                SoundManager.increaseVolume();
                                SoundManager.playTrack(2, false);
                                break;
                            case 3:
                                GameData.save();
                                this.subMenu = new InfoPopup();
                                ((InfoPopup) this.subMenu).setMode(5);
                                break;
                            case 4:
                                GameData.save();
                                this.subMenu = new InfoPopup();
                                ((InfoPopup) this.subMenu).setMode(4);
                                break;
                        }
                    }
                    break;
                // -4 raises and -3 lowers the volume, and only on the volume row; -5 on that row
                // also raises it.
                case -4:
                    if (!this.expanded) {
                        switch (this.selected) {
                            case 1:
                                SoundManager.increaseVolume();
                                SoundManager.playTrack(2, false);
                                break;
                        }
                    } else {
                        switch (this.selected) {
                            case 2:
                                SoundManager.increaseVolume();
                                SoundManager.playTrack(2, false);
                                break;
                        }
                    }
                    break;
                case -3:
                    if (!this.expanded) {
                        switch (this.selected) {
                            case 1:
                                SoundManager.decreaseVolume();
                                SoundManager.playTrack(2, false);
                                break;
                        }
                    } else {
                        switch (this.selected) {
                            case 2:
                                SoundManager.decreaseVolume();
                                SoundManager.playTrack(2, false);
                                break;
                        }
                    }
                    break;
                // Selection wraps: in compact form, optionCount is 3, so -2 steps from 3 to 0 and
                // -1 steps from 0 to 3.
                case -2:
                    if (this.selected < this.optionCount) {
                        this.selected++;
                        break;
                    } else {
                        this.selected = 0;
                        break;
                    }
                case -1:
                    if (this.selected > 0) {
                        this.selected--;
                        break;
                    } else {
                        this.selected = this.optionCount;
                        break;
                    }
            }
        }
        return 0;
    }

    /**
     * No resources to release.
     */
    public final void close() {
    }
}
