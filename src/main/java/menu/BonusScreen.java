/*
 * Shows the level-clear tally and turns the rest of the level bonus and the player's health into
 * extra lives. handleKey is called once per frame. It advances the tick counters, moves the phase
 * through fade-in (0), counting (1), waiting for a confirm key (2) and fade-out (3), and writes
 * the results into GameData. paint only reads the same fields and picks the fade from phase and
 * tickCount. loadImage must run before paint, and unloadImage drops both sprites.
 */
package menu;

import core.Display;
import core.GameData;
import core.Screen;
import gvl.Painter;
import app.util.SoundManager;
import gvl.Sprite;
import gvl.Sprites;

public final class BonusScreen extends Screen {
    private Sprite clearBackground;
    private Sprite frameSprite;
    /**
     * Counts calls since the last resetTimer and also serves as the progress value for the fade-in
     * and fade-out.
     */
    private int tickCount;
    private int stepCount;
    /**
     * Only ever moves forward: 0 fade-in, 1 counting, 2 waiting for a confirm key, 3 fade-out.
     */
    private int phase;
    /**
     * Set when the screen is constructed, so nextLevel must already hold the cleared level;
     * level 2 gives 60. It is always a multiple of 20, so the steps of 5 below end exactly at 0.
     */
    private int bonusLeft = (GameData.nextLevel + 1) * 20;
    /**
     * Extra lives granted, bonusTotal / 20, fixed once counting ends.
     */
    private int reward;
    /**
     * Points counted so far from bonusLeft and from health.
     */
    private int bonusTotal;

    /**
     * Paint must not run after this until loadImage has run again, since drawFrame reads
     * frameSprite's frames.
     */
    protected final void unloadImage() {
        if (this.frameSprite != null) {
            this.frameSprite = null;
        }
        if (this.clearBackground != null) {
            this.clearBackground = null;
        }
    }

    /**
     * The panel's top sits 100 pixels above the vertical centre; phases 1 and 2 draw no overlay.
     */
    protected final void paint() {
        drawFrame(0, 0);
        drawPanel(Display.centerY - 100);
        Sprites.drawFrameAnchored(Display.commonUi, 0, Display.height, 6, 36);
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

    private void drawPanel(int y) {
        Sprites.drawFrameAnchored(this.clearBackground, Display.centerX, y + 3, 0, 17);
        Sprites.drawFrameAnchored(this.clearBackground, Display.centerX - 60, y + 50, 4, 20);
        drawBar(Display.centerX - 60, y + 70, 120);
        Sprites.drawFrameAnchored(this.clearBackground, Display.centerX - 60, y + 80, 1, 20);
        drawBar(Display.centerX - 60, y + 100, 120);
        Painter.drawRect(Display.centerX - 60, y + 112, 120, 15, 1, 6299680);
        Sprites.drawFrameAnchored(this.clearBackground, Display.centerX - 55, y + 106, 2, 20);
        Sprites.drawFrameAnchored(this.clearBackground, Display.centerX - 40, y + 149, 3, 20);
        Sprites.drawFrameAnchored(this.clearBackground, Display.centerX, y + 139, 5, 20);
        Sprites.drawFrameAnchored(Display.commonUi, Display.centerX + 5, y + 144, 5, 20);
        Painter.drawNumber(Display.centerX + 55, y + 54, this.bonusLeft, 8, 1);
        // Health is shown in units of 1000, the same unit the count subtracts in.
        Painter.drawNumber(Display.centerX + 55, y + 84, GameData.health / 1000, 8, 1);
        Painter.drawNumber(Display.centerX + 55, y + 114, this.bonusTotal, 8, 1);
        Painter.drawString("x", Display.centerX + 18, y + 152, 20);
        Painter.drawNumber(Display.centerX + 26, y + 149, this.reward, 4, 1);
    }

    /**
     * Returns 0 to stay on this screen. After the fade-out it returns 7 when this screen advanced
     * nextLevel and 6 when it did not.
     */
    public final int handleKey(int key) {
        tick();
        switch (this.phase) {
            case 0:
                // tick has already run, so tickCount is 8 on the eighth call after the screen
                // opens, and the jingle starts then.
                if (this.tickCount == 8) {
                    SoundManager.playTrack(22, false);
                    break;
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
                // Each call takes one step. The level bonus drains first in fives, then health in
                // 5000 chunks worth 5 points, then in 1000 chunks worth 1 point. Example:
                // bonusLeft 60 and health 7400 give twelve steps of 5, one 5000 chunk and two 1000
                // chunks. That makes bonusTotal 67, leaves health at 400 and gives reward 67 / 20
                // = 3.
                if (this.bonusLeft > 0) {
                    this.bonusTotal += 5;
                    this.bonusLeft -= 5;
                    break;
                } else if (GameData.health >= 5000) {
                    this.bonusTotal += 5;
                    GameData.health -= 5000;
                    break;
                } else if (GameData.health >= 1000 && GameData.health < 5000) {
                    this.bonusTotal++;
                    GameData.health -= 1000;
                    break;
                } else {
                    // Reached on the first call that finds health below 1000; any remainder under
                    // 1000 stays in GameData.health.
                    this.phase = 2;
                    this.reward = this.bonusTotal / 20;
                    GameData.lives += this.reward;
                    GameData.checkpoint = GameData.lives;
                    // Only a level beyond the furthest unlocked one moves nextLevel on;
                    // replaying an earlier level leaves both values as they are. The 6 or 7
                    // returned after the fade-out depends on this.
                    if (GameData.savedLevel < GameData.nextLevel) {
                        GameData.savedLevel = GameData.nextLevel;
                        GameData.nextLevel++;
                    }
                    SoundManager.stopCurrent();
                    break;
                }
            // The fade-out ends once stepCount reaches 8, on the fifteenth call after resetTimer;
            // timeoutReached clears the counters before the return.
            case 3:
                if (timeoutReached(8, this.stepCount)) {
                    if (GameData.savedLevel >= GameData.nextLevel) {
                        return 6;
                    }
                    return 7;
                }
                break;
        }
        // Keys are handled after the phase step in the same call. A confirm key on the call that
        // finishes counting therefore moves straight from phase 2 to 3.
        switch (key) {
            case -6:
            case -5:
                // Skipping adds everything at once at the stepwise rates, bonusLeft plus health /
                // 1000. It then sets health to 0, which also clears any remainder under 1000 that
                // the stepwise count would leave.
                if (this.phase == 1) {
                    this.phase = 2;
                    this.bonusTotal += this.bonusLeft;
                    this.bonusTotal += GameData.health / 1000;
                    this.reward = this.bonusTotal / 20;
                    GameData.lives += this.reward;
                    GameData.checkpoint = GameData.lives;
                    GameData.health = 0;
                    this.bonusLeft = 0;
                    if (GameData.savedLevel < GameData.nextLevel) {
                        GameData.savedLevel = GameData.nextLevel;
                        GameData.nextLevel++;
                    }
                    SoundManager.stopCurrent();
                    break;
                } else if (this.phase == 2) {
                    // Phase 2 saves before the fade-out starts, and resetTimer gives the fade and
                    // its timeout a fresh count.
                    GameData.save();
                    resetTimer();
                    this.phase = 3;
                    break;
                }
                break;
        }
        return 0;
    }

    /**
     * Fills the background, then places the frame pieces: frame 0 and frame 1 at the top and
     * bottom edges, the side pieces, and frame 4 at four points 25 pixels in from the sides.
     */
    private void drawFrame(int x, int y) {
        Painter.fillRect(x, y, Display.width, Display.height, 8405056);
        Sprites.drawFrameAnchored(this.frameSprite, 0 + x, 0 + y, 0, 20);
        Sprites.drawFrameAnchored(this.frameSprite, 0 + x, y + Display.height, 1, 36);
        // The side pieces are placed relative to the first frame's height, so loadImage must run
        // before paint.
        Sprites.drawFrameAnchored(this.frameSprite, 0 + x, y + (this.frameSprite.frames[0].getHeight() - 1), 2, 20);
        Sprites.drawFrameAnchored(this.frameSprite, x + Display.width, y + (this.frameSprite.frames[0].getHeight() - 1), 3, 24);
        Sprites.drawFrameAnchored(this.frameSprite, x + 25, y + 43, 4, 3);
        Sprites.drawFrameAnchored(this.frameSprite, (x + Display.width) - 25, y + 43, 4, 3);
        Sprites.drawFrameAnchored(this.frameSprite, x + 25, (y + Display.height) - 25, 4, 3);
        Sprites.drawFrameAnchored(this.frameSprite, (x + Display.width) - 25, (y + Display.height) - 25, 4, 3);
    }

    /**
     * Draws width / 10 dashes, each 7 pixels wide on a 10-pixel pitch, clipped to a 4-pixel strip,
     * then restores the full-screen clip. Width 120 gives 12 dashes, and a width remainder under
     * 10 adds none.
     */
    private static void drawBar(int x, int y, int width) {
        int segments = width / 10;
        Painter.setClip(x, y, width, 4);
        for (int i = 0; i < segments; i++) {
            Painter.drawRect(x + (i * 10), y, 7, 3, 1, 6299680);
        }
        Painter.setClip(0, 0, Display.width, Display.height);
    }

    public final void loadImage() {
        this.clearBackground = Sprites.load("/clear.pzx");
        this.frameSprite = Sprites.load("/menu_frame.pzx");
    }

    // stepCount advances once every two ticks
    private void tick() {
        // The test uses the value before the increment, so the first call after resetTimer already
        // raises stepCount to 1.
        if (this.tickCount++ % 2 == 0) {
            this.stepCount++;
        }
    }

    /**
     * True once counter reaches interval. Because it also clears both counters, repeated calls
     * return true again only after another full interval.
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
