/*
 * Ends a run with a score tally and then hands control to a popup. GameData.mainMode picks one of
 * two layouts. Without it, a black screen shows a header image and a message chosen at load time,
 * and goes straight to waiting. With it, a framed panel shows stage score and jewel counts, which
 * are counted into totalScore one step per handleKey call. handleKey moves the phase through 0
 * fade-in, 1 counting and 2 waiting. A confirm key then saves and opens an InfoPopup, which
 * receives every later key until it returns a nonzero result.
 */
package menu;

import core.Display;
import core.GameData;
import core.Screen;
import gvl.Painter;
import gvl.Random;
import app.util.SoundManager;
import gvl.Sprite;
import gvl.Sprites;
import javax.microedition.lcdui.Image;

public final class GameOverScreen extends Screen {
    /**
     * While non-null, the popup takes all input and is drawn over the screen, and tick is no
     * longer called.
     */
    private MenuBase submenu;
    private Sprite gameOverSprite;
    private Sprite frameSprite;
    private Sprite jewelSprite;
    /**
     * Loaded only outside mainMode; the three sprites are loaded only inside it.
     */
    private Image headerImage;
    private int phase;
    private int tickCount;
    private int stepCount;
    /**
     * Offset added to text entry 33, chosen at load time by Random.nextInt(2).
     */
    private int messageIndex;

    /**
     * Stopping the track here ends any jingle or counting sound when the screen is dropped.
     */
    protected final void unloadImage() {
        if (this.submenu != null) {
            this.submenu = null;
        }
        if (this.gameOverSprite != null) {
            this.gameOverSprite = null;
        }
        if (this.frameSprite != null) {
            this.frameSprite = null;
        }
        if (this.jewelSprite != null) {
            this.jewelSprite = null;
        }
        SoundManager.stopCurrent();
    }

    /**
     * Which assets exist depends on mainMode at load time, so mainMode must not change between
     * loadImage and paint.
     */
    protected final void paint() {
        if (!GameData.mainMode) {
            Painter.fillRect(0, 0, Display.width, Display.height, 0);
            Painter.drawImage(this.headerImage, Display.centerX, 30, 17);
            // The message box starts 3 pixels below the header, which itself is placed 30 pixels
            // from the top.
            Painter.drawTextBox(Display.textData.get(33 + this.messageIndex), 5, 30 + this.headerImage.getHeight() + 3, Display.width - 10, 4, 3);
            // The soft-key hint is hidden while the popup is open.
            if (this.submenu == null) {
                Sprites.drawFrameAnchored(Display.commonUi, 0, Display.height, 6, 36);
            }
        } else {
            drawFrame(0, 0);
            drawPanel(Display.centerY - 80);
            if (this.submenu == null) {
                Sprites.drawFrameAnchored(Display.commonUi, 0, Display.height, 6, 36);
            }
        }
        if (this.submenu != null) {
            this.submenu.draw();
        }
        switch (this.phase) {
            case 0:
                Screen.drawFadeIn(0, 0, Display.width, Display.height, 5, this.tickCount);
                return;
            case 3:
                Screen.drawFadeOut(0, 0, Display.width, Display.height, 5, this.tickCount);
                return;
            default:
                return;
        }
    }

    /**
     * Draws rows for small, medium and large jewels, each with a dashed bar, then the stage score,
     * totalScore in a boxed strip, and score, which this screen only ever raises to match
     * totalScore.
     */
    private void drawPanel(int y) {
        Sprites.drawFrameAnchored(this.gameOverSprite, Display.centerX, y, 0, 17);
        Sprites.drawFrameAnchored(this.jewelSprite, Display.centerX - 60, y + 39, 0, 20);
        Sprites.drawFrameAnchored(this.jewelSprite, Display.centerX - 60, y + 56, 1, 20);
        Sprites.drawFrameAnchored(this.jewelSprite, Display.centerX - 60, y + 73, 2, 20);
        drawBar(Display.centerX - 37, y + 47, 80);
        drawBar(Display.centerX - 37, y + 64, 80);
        drawBar(Display.centerX - 37, y + 81, 80);
        Sprites.drawFrameAnchored(this.gameOverSprite, Display.centerX - 60, y + 95, 3, 20);
        Painter.drawRect(Display.centerX - 60, y + 111, 120, 15, 1, 6299680);
        Sprites.drawFrameAnchored(this.gameOverSprite, Display.centerX - 55, y + 108, 2, 20);
        Sprites.drawFrameAnchored(this.gameOverSprite, Display.centerX - 60, y + 125, 1, 20);
        Painter.drawNumber(Display.centerX + 55, y + 43, GameData.smallJewels, 8, 1);
        Painter.drawNumber(Display.centerX + 55, y + 60, GameData.mediumJewels, 8, 1);
        Painter.drawNumber(Display.centerX + 55, y + 77, GameData.largeJewels, 8, 1);
        Painter.drawNumber(Display.centerX + 55, y + 97, GameData.stageScore, 8, 1);
        Painter.drawNumber(Display.centerX + 55, y + 114, GameData.totalScore, 8, 0);
        Painter.drawNumber(Display.centerX + 60, y + 137, GameData.score, 8, 1);
    }

    public final int handleKey(int key) {
        // Any nonzero popup result closes the popup and clears totalScore. Results 10, 12, 13 and
        // 14 become 12, 2, 4 and 6 for the caller. Any other nonzero result returns 0 and leaves
        // the screen in phase 2, where a confirm key opens a new popup.
        if (this.submenu != null) {
            int submenuResult = this.submenu.handleKey(key);
            if (submenuResult != 0) {
                GameData.totalScore = 0;
                this.submenu.close();
                this.submenu = null;
            }
            switch (submenuResult) {
                case 10:
                    return 12;
                case 12:
                    return 2;
                case 13:
                    return 4;
                case 14:
                    return 6;
            }
        } else {
            tick();
            switch (this.phase) {
                case 0:
                    // Fires on the eighth call. Outside mainMode there is nothing to count, so the
                    // phase jumps to 2 and the counting branch never runs. In mainMode the jingle
                    // plays, and counting begins once more than five steps have passed and the
                    // jingle has ended. With one step every three ticks, that is no sooner than
                    // the sixteenth call.
                    if (this.tickCount == 8) {
                        if (!GameData.mainMode) {
                            SoundManager.playTrack(19, false);
                            this.phase = 2;
                            break;
                        } else {
                            SoundManager.playTrack(22, false);
                            break;
                        }
                    } else if (this.stepCount > 5 && !SoundManager.isPlaying(SoundManager.trackId)) {
                        resetTimer();
                        this.phase = 1;
                        break;
                    }
                    break;
                case 1:
                    if (!SoundManager.isPlaying(SoundManager.trackId)) {
                        SoundManager.playIfIdle(21);
                    }
                    // Stage score drains in chunks of 100 while above 100, then 10 while above 10,
                    // then 1. Example: 235 goes to 135, 35, 25, 15 and 5, then five single steps,
                    // ten calls in all.
                    if (GameData.stageScore > 0) {
                        if (GameData.stageScore > 100) {
                            GameData.stageScore -= 100;
                            GameData.totalScore += 100;
                        } else if (GameData.stageScore > 10) {
                            GameData.stageScore -= 10;
                            GameData.totalScore += 10;
                        } else {
                            GameData.stageScore--;
                            GameData.totalScore++;
                        }
                    } else if (GameData.smallJewels > 0) {
                        GameData.smallJewels--;
                        GameData.totalScore += 5;
                    } else if (GameData.smallJewels == 0 && GameData.mediumJewels > 0) {
                        GameData.mediumJewels--;
                        GameData.totalScore += 10;
                    } else if (GameData.smallJewels == 0 && GameData.mediumJewels == 0 && GameData.largeJewels > 0) {
                        GameData.largeJewels--;
                        GameData.totalScore += 20;
                    } else if (GameData.smallJewels == 0 && GameData.mediumJewels == 0 && GameData.largeJewels == 0) {
                        resetTimer();
                        this.phase = 2;
                        SoundManager.stopCurrent();
                    }
                    // score follows totalScore as it grows, so the shown value updates during
                    // the count.
                    if (GameData.score < GameData.totalScore) {
                        GameData.score = GameData.totalScore;
                        break;
                    }
                    break;
                case 3:
                    timeoutReached(5, this.stepCount);
                    break;
            }
            switch (key) {
                case -6:
                case -5:
                    // Phase 2 saves before opening the popup: mode 8 outside mainMode, mode 9
                    // inside it.
                    if (this.phase == 2) {
                        GameData.save();
                        resetTimer();
                        this.submenu = new InfoPopup();
                        if (!GameData.mainMode) {
                            ((InfoPopup) this.submenu).setMode(8);
                        } else {
                            ((InfoPopup) this.submenu).setMode(9);
                        }
                        SoundManager.stopCurrent();
                        break;
                    } else if (this.phase == 1) {
                        // Skipping adds the rest at the same weights as the stepwise count, so it
                        // gives the same totalScore. For example, stageScore 40 and three small
                        // jewels add 40 + 15 = 55.
                        resetTimer();
                        GameData.totalScore += GameData.stageScore;
                        GameData.totalScore += GameData.smallJewels * 5;
                        GameData.totalScore += GameData.mediumJewels * 10;
                        GameData.totalScore += GameData.largeJewels * 20;
                        GameData.stageScore = 0;
                        GameData.smallJewels = 0;
                        GameData.mediumJewels = 0;
                        GameData.largeJewels = 0;
                        if (GameData.score < GameData.totalScore) {
                            GameData.score = GameData.totalScore;
                        }
                        this.phase = 2;
                        SoundManager.stopCurrent();
                        break;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Unlike the clear screen's frame, frame 0 is drawn at the horizontal centre.
     */
    private void drawFrame(int x, int y) {
        Painter.fillRect(x, y, Display.width, Display.height, 8405056);
        Sprites.drawFrameAnchored(this.frameSprite, Display.centerX, y + 0, 0, 17);
        Sprites.drawFrameAnchored(this.frameSprite, 0 + x, y + Display.height, 1, 36);
        // The side pieces are placed from frame 0's height, so in mainMode loadImage must run
        // before paint.
        Sprites.drawFrameAnchored(this.frameSprite, 0 + x, y + (this.frameSprite.frames[0].getHeight() - 1), 2, 20);
        Sprites.drawFrameAnchored(this.frameSprite, x + Display.width, y + (this.frameSprite.frames[0].getHeight() - 1), 3, 24);
        Sprites.drawFrameAnchored(this.frameSprite, x + 25, y + 43, 4, 3);
        Sprites.drawFrameAnchored(this.frameSprite, (x + Display.width) - 25, y + 43, 4, 3);
        Sprites.drawFrameAnchored(this.frameSprite, x + 25, (y + Display.height) - 25, 4, 3);
        Sprites.drawFrameAnchored(this.frameSprite, (x + Display.width) - 25, (y + Display.height) - 25, 4, 3);
    }

    /**
     * Width 80 gives 8 dashes of 7 pixels on a 10-pixel pitch, clipped to a 4-pixel strip.
     */
    private static void drawBar(int x, int y, int width) {
        int segments = width / 10;
        Painter.setClip(x, y, width, 4);
        for (int i = 0; i < segments; i++) {
            Painter.drawRect(x + (i * 10), y, 7, 3, 1, 6299680);
        }
        Painter.setClip(0, 0, Display.width, Display.height);
    }

    /**
     * Loads only the assets that paint draws in the current mode.
     */
    public final void loadImage() {
        if (!GameData.mainMode) {
            this.headerImage = Painter.loadImage("gameover_s");
        } else {
            this.gameOverSprite = Sprites.load("/gameover.pzx");
            this.frameSprite = Sprites.load("/menu_frame.pzx");
            this.jewelSprite = Sprites.load("/jewel.pzx");
        }
        this.messageIndex = Random.nextInt(2);
    }

    // stepCount advances once every three ticks
    private void tick() {
        // The test uses the value before the increment, so the first call after resetTimer already
        // raises stepCount to 1.
        if (this.tickCount++ % 3 == 0) {
            this.stepCount++;
        }
    }

    /**
     * True once counter reaches interval, and it clears both counters when it returns true.
     */
    private boolean timeoutReached(int interval, int counter) {
        if (interval - 1 < counter) {
            resetTimer();
            return true;
        }
        return false;
    }

    private void resetTimer() {
        this.tickCount = 0;
        this.stepCount = 0;
    }
}
