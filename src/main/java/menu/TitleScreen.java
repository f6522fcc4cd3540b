/*
 * Runs the title flow: a splash (state 0) with title images and a blinking prompt, then a
 * seven-item menu (state 1) over a background with clouds. While a sub-screen is open, paint draws
 * it on top and handleKey forwards keys to it. Any non-zero result closes the sub-screen, and
 * results 10, 11 and 12 become this screen's return values. Menu choices set GameData fields such
 * as mainMode and nextLevel before returning a code. loadImage fills the static fontSheet and
 * uiSheet that the menu classes draw with, so it must run before paint.
 */
package menu;

import core.Display;
import core.GameData;
import core.Screen;
import game.Cloud;
import gvl.Painter;
import gvl.Random;
import app.util.SoundManager;
import gvl.Sprite;
import gvl.Sprites;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Screen
{
    /**
     * Menu row 0 to 6, restored from GameData.lastMenuIndex and stored back there on each
     * selection.
     */
    private int selected;

    /**
     * Advances on every second tick and drives the blinking prompt and the two-frame cursor bob.
     */
    private int animFrame;

    private Cloud clouds[];

    /**
     * Counts handleKey calls made while no sub-screen is open; paint uses it for the four-frame
     * highlight of the selected item.
     */
    private int tickCount;

    private int state;

    public static Sprite fontSheet;

    private MenuBase subScreen;

    public Image background;

    public Image titleText;

    public Image pressPrompt;

    public Image copyright;

    public static Sprite uiSheet;

    public TitleScreen(int state, Display display)
    {
        this.state = state;
		selected = GameData.lastMenuIndex;
    }

    protected final void unloadImage()
    {
        subScreen = null;
        releaseImages();
        clouds = null;
        background = null;
        // The cloud sprite is static on Cloud, so it is cleared here along with the instance
        // fields.
        Cloud.cloudImage = null;
        uiSheet = null;
        releaseFont();
		SoundManager.stopCurrent();
    }

    private static void releaseFont()
    {
        if (fontSheet != null) {
            fontSheet = null;
        }
    }

    private void releaseImages()
    {
        copyright = null;
        pressPrompt = null;
        titleText = null;
        // Asks the VM to collect right after the three splash images are dropped, before the menu
        // runs.
        System.gc();
    }

    protected final void paint()
    {
        Painter.fillRect(0, 0, Display.width, Display.height, 0);

        switch (state) {
            case 0:
                drawTitle();
                break;
            case 1:
                Painter.fillRect(0, 0, Display.width, Display.height, 2200281);
                Painter.drawImage(background, Display.width / 2, Display.height, 33);
                // The clouds move in updateClouds, which runs only on key events in state 1.
                drawClouds();
                drawMenuItems(Display.centerX, Display.centerY - 50, 15);
                // animFrame % 2 shifts the sprite by one pixel on alternate frames; the sprite is
                // hidden while a sub-screen is open.
                if (subScreen == null) Sprites.drawFrameAnchored(Display.commonUi, -2, Display.height + 9 + animFrame % 2, 6, 36);
                break;
        }

        if (subScreen != null) subScreen.draw();
    }

    private void drawMenuItems(int x, int y, int spacing)
    {
        for (int i = 0; i < 7; i++) {
            if (i == selected) {
                // The selected item cycles through four frames starting at i * 4, so item 2 at
                // tickCount 5 shows frame 9; other items use the still frame 28 + i.
                Sprites.drawFrame(fontSheet, x, y + i * spacing + 6, 0 + i * 4 + tickCount % 4);
            } else {
                Sprites.drawFrame(fontSheet, x, y + i * spacing + 6, 28 + i);
            }
        }

        // The cursor goes 10 pixels before the right end of the selected item's still frame, using
        // that frame's width.
        Sprites.drawFrame(Display.commonUi, x + fontSheet.frames[28 + this.selected].size[0] - 10, y + this.selected * spacing + 14, 16 + animFrame % 2);
    }

    private void drawTitle()
    {
        Painter.drawImage(titleText, Display.centerX, 0, 17);
        Painter.drawImage(copyright, Display.centerX, Display.height - 2, 33);

        // The prompt appears only once animFrame passes 5, and then shows on even frames only, so
        // it blinks.
        if (animFrame > 5 && animFrame % 2 == 0) Painter.drawImage(pressPrompt, Display.centerX, Display.centerY, 33);
    }

    private void drawClouds()
    {
        // Relies on loadAssets having filled all ten cloud slots.
        for (int i = 0; i < 10; i++) clouds[i].draw();
    }

    private void updateClouds()
    {
        for (int i = 0; i < 10; i++) clouds[i].update();
    }

    public final int handleKey(int key)
    {
        if (subScreen != null) {
            int result;
            // Result 0 keeps the sub-screen; any other value closes it, including 99, 13 and 15,
            // which then return 0 here.
            if ((result = subScreen.handleKey(key)) != 0) {
                subScreen.close();
                subScreen = null;
            }

            switch (result) {
                case 10:
                    // A confirmed mode 4 popup (10) becomes 12, a confirmed mode 7 popup after its
                    // reset (11) becomes 5, and 12 becomes 2.
                    return 12;

                case 11:
                    return 5;

                case 12:
                    return 2;
            }
        } else {
            advanceTick();
            SoundManager.playIfIdle(23);
            // In state 0, the first call that can leave the splash is the 11th, when animFrame
            // reaches 6; key -99 never leaves it.
            if (state == 0) {
                if (animFrame > 5) {
                    if (key != -99) {
                        releaseImages();
                        state = 1;
                    }
                }
            } else {
                updateClouds();
                switch (key) {
                    case -8:
                        SoundManager.stopCurrent();
                        // Key -8 opens the same mode 4 popup as menu row 6.
                        subScreen = new InfoPopup();
                        ((InfoPopup)subScreen).setMode(4);
                        break;
                    case -6:
                    case -5:
						GameData.lastMenuIndex = this.selected;
                        switch (selected) {
                            case 0:
								SoundManager.stopCurrent();
                                GameData.mainMode = true;
                                // nextLevel is set before the save check; the confirmation
                                // path's reset sets it back to the first level.
                                GameData.nextLevel = GameData.savedLevel + 1;
                                // With a save present, the player confirms through mode 7, whose
                                // reset starts over; without one, 5 is returned at once.
                                if (GameData.savedLevel >= 0) {
                                    subScreen = new InfoPopup();
                                    ((InfoPopup)subScreen).setMode(7);
                                } else {
                                    return 5;
                                }
                                break;

                            case 1:
								SoundManager.stopCurrent();
                                GameData.mainMode = true;
                                // Row 1 returns 6 with the level after the saved one. Without a
                                // save, it opens a mode 10 notice, which any confirm closes
                                // because both branches return 99.
                                if (GameData.savedLevel >= 0) {
                                    GameData.nextLevel = GameData.savedLevel + 1;
									return 6;
                                } else {
                                    subScreen = new InfoPopup();
                                    ((InfoPopup)subScreen).setMode(10);
                                }
                                break;

                            case 2:
                                // Row 2 clears mainMode and sets nextLevel to -1 before returning
                                // 4.
                                GameData.nextLevel = -1;
                                GameData.mainMode = false;

                                return 4;

                            case 3:
                                subScreen = new OptionsPanel(this);
								SoundManager.stopCurrent();
                                break;

                            case 4:
                                subScreen = new HelpPanel(this);
								SoundManager.stopCurrent();
                                break;
							case 6:
							subScreen = new InfoPopup();
                            ((InfoPopup)subScreen).setMode(4);
                            SoundManager.stopCurrent();
                            break;
                            case 5:
                                subScreen = new RankingScreen();
								SoundManager.stopCurrent();
                                break;
                        }
                        break;
                    case -1:
                        // Up and down wrap over all seven rows.
                        if (selected > 0) selected--;
						else selected = 6;
                        break;

                    case -2:
                        if (selected < 6) selected++;
						else selected = 0;
                        break;

                    case 42:
                        if (Display.cheatSupport) {
                        	// When Display.cheatSupport is set, key 42 sets savedLevel to 5 and
                        	// flags GameData.cheatUsed.
                        	GameData.savedLevel = 5;
                        	GameData.cheatUsed = true;
						}
                        break;
                    case 49:
                        SoundManager.playIfIdle(23);
                        break;
                }
            }
        }

        return 0;
    }

    private void advanceTick()
    {
        // animFrame grows on even tick counts, so at half the rate of tickCount: calls 1, 3 and 5
        // raise it to 1, 2 and 3.
        if (tickCount % 2 == 0) animFrame++;
        tickCount++;
    }

    public final void loadImage()
    {
        loadAssets();
        // Splash images are loaded only when the screen starts in state 0; a screen built in state
        // 1 goes straight to the menu.
        if (state == 0) loadTitleImages();
    }

    private void loadAssets()
    {
        SoundManager.playTitle();
        uiSheet = Sprites.load("/menu_ui.pzx");
        // fontSheet and background are kept if already loaded, while uiSheet and the cloud image
        // are reloaded on every call.
        if (fontSheet == null) fontSheet = Sprites.load("/menu_font.pzx");
        Cloud.cloudImage = Sprites.load("/cloud.pzx");
        if (background == null) background = Painter.loadImage("title_bg0");
        if (clouds == null) clouds = new Cloud[10];
        // All ten clouds are rebuilt on each load, each from its index and a variant from
        // Random.nextInt(4).
        for (int i = 0; i < 10; i++) {
            int variant = Random.nextInt(4);
            clouds[i] = new Cloud(i, variant);
        }

    }

    private void loadTitleImages()
    {
        copyright = Painter.loadImage("copyright2007");
        titleText = Painter.loadImage("title_ex");
        pressPrompt = Painter.loadImage("press");
    }

    public static void drawFrame(int x, int y, int w, int h)
    {
        // Draws a filled panel with one outline just outside it and one on its edge, corner
        // sprites 10 to 13, and sprite 9 centred above; the menu classes use it for their framed
        // boxes.
        Painter.fillRect(x, y, w, h, 8405056);
        Painter.drawRect(x - 1, y - 1, w + 2, h + 2, 0xffffff);
        Painter.drawRect(x, y, w, h, 0);
        Sprites.drawFrameAnchored(uiSheet, x - 4, y - 1, 10, 20);
        Sprites.drawFrameAnchored(uiSheet, x + w + 5, y - 1, 11, 24);
        Sprites.drawFrameAnchored(uiSheet, x - 4, y + h + 2, 12, 36);
        Sprites.drawFrameAnchored(uiSheet, x + w + 5, y + h + 2, 13, 40);
        Sprites.drawFrameAnchored(uiSheet, x + w / 2, y - 10, 9, 17);
    }
}
