/*
 * Runs one playable level: loadImage turns a level number into a fresh board, and then each
 * handleKey call moves the game forward one step and paint draws a frame. The board is a grid of
 * Actor rows built from a binary map. The view position is kept in pixels at 17 per row, and
 * progress is measured from where the view started. Health doubles as the level clock. Phase 0
 * shows the intro, 1 is play, 2 ends the level and 3 ends it by failure; the later phases return a
 * nonzero screen code. With a level index of -1 the level runs endlessly: a low-priority thread
 * running run() shifts the board down and loads a new map into the freed top half. handleKey,
 * paint, wrapMap and run are synchronized on the level object, so that load never lands inside a
 * step or a frame.
 */
package game;

import app.util.ByteReader;
import app.util.SoundManager;
import core.Display;
import core.GameData;
import core.Screen;
import gvl.Painter;
import gvl.Random;
import gvl.Sprite;
import gvl.Sprites;
import menu.MenuBase;
import menu.OptionsMenu;

public class GameLevel extends Screen implements Runnable {
    private Hero hero;
    private Sprite bgImage;
    private Sprite hudImage;
    private Sprite hudImage320;
    /**
     * One array per row, holding only that row's occupied cells; a row with nothing in it stays
     * null. In endless mode there are twice as many rows as one map has.
     */
    private Actor[][] tiles;
    /**
     * At most one Cloud or Tree per row, drawn behind the tiles.
     */
    private Actor[] decor;
    private int mapWidth;
    private int mapRows;
    /**
     * The scroll fields are in pixels at 17 per row, and smaller values lie higher on the map.
     * scrollY is the current view and targetScroll is where it is heading. baseScroll is the
     * starting view, and progress is measured from it.
     */
    private int targetScroll;
    private int scrollY;
    private int baseScroll;
    /**
     * Background tiling is aligned so that it ends on this line, 30 pixels below the starting
     * view.
     */
    private int goalY;
    private int startRow;
    /**
     * While this is non-null, input goes to this actor and the per-step actor updates are skipped.
     */
    private Actor currentActor;
    /**
     * The last Player2 that setCurrentActor replaced. consumeLife steps it.
     */
    private Player2 player;
    private MenuBase pauseMenu;
    private int frameCount;
    public int levelIndex;
    private int bgStyle;
    private int mapNumber;
    private int tickCounter;
    /**
     * Counts up by one on every second handleKey call made while no menu is open; the phase waits
     * are measured in these units.
     */
    private int stateTimer;
    private int phase;
    private Banner banner;
    private Boss boss;
    public boolean levelComplete;
    private boolean startPlaced;
    private long[] tileIndex;
    /**
     * Starting health for level indexes 0 to 6. Endless mode uses entry 0.
     */
    private int[] levelGoals = {160000, 200000, 180000, 220000, 250000, 230000, 110000};
    /**
     * Makes the low-health sound play once for each new health level rather than on every frame.
     */
    private int lastHealthLevel;
    private Sprite bonusImage;
    private int bonusStep;
    private boolean bonusActive;
    private int bonusY;

    /**
     * After this levelGoals is null, so loadImage cannot run again on this instance.
     */
    public void unloadImage() {
        // Clears the static sprites held by Cloud and Tree, resets Actor's shared state and stops
        // the current music.
        Actor.reset();
        Cloud.cloudImage = null;
        Tree.tileImage = null;
        this.levelGoals = null;
        SoundManager.stopCurrent();
    }

    public void loadImage() {
        // Any number outside 0 to 6 selects endless mode, stored as -1.
        this.levelIndex = GameData.nextLevel;
        if (this.levelIndex > 6 || this.levelIndex < 0) {
            this.levelIndex = -1;
        }
        this.hero = new Hero();
        // With no lives left the player restarts at 5 of 5; otherwise lives are refilled to
        // checkpoint.
        if (GameData.lives <= 0) {
            GameData.lives = 5;
            GameData.checkpoint = 5;
        } else {
            GameData.lives = GameData.checkpoint;
        }
        if (this.levelIndex == -1) {
            GameData.bonus = 3;
        }
        // Endless mode lowers this by 1000 for each bonus awarded, until it reaches 4000.
        Player2.targetRowLimit = 9000;
        // Endless mode picks a random background style from 0 to 6. The files are numbered one
        // higher, bg1 to bg7.
        this.bgStyle = this.levelIndex == -1 ? Random.nextInt(7) : this.levelIndex;
        this.hudImage = Sprites.load("/ingame_ui.pzx");
        this.hudImage320 = Sprites.load("/ingame_ui_320.pzx");
        this.bgImage = Sprites.load(new StringBuffer().append("/bg").append(this.bgStyle + 1).append(".pzx").toString());
        // Styles 0 and 5 get clouds. Style 6 draws its trees from the background sheet.
        if (this.bgStyle == 0 || this.bgStyle == 5) {
            Cloud.cloudImage = Sprites.load("/cloud.pzx");
        } else if (this.bgStyle == 6) {
            Tree.tileImage = this.bgImage;
        }
        if (this.levelIndex == 6) {
            this.boss = new Boss(5, 122);
            this.boss.setSprite(Sprites.load("/boss.pzx"));
        }
        if (this.levelIndex == -1) {
            this.bonusImage = Sprites.load("/bonus.pzx");
        }
        // Actor gets the level, its sprite sheets and the hero before loadMap creates the actors.
        Actor.init(this, Sprites.load("/obj.pzx"), Sprites.load("/jewel.pzx"), this.hero);
        loadMap();
        // currentActor is expected to be set once loadMap returns, and the view starts one row
        // below it. Row 20 gives 357.
        int screenTop = (this.currentActor.row + 1) * 17;
        this.scrollY = screenTop;
        this.targetScroll = screenTop;
        this.baseScroll = screenTop;
        if (this.levelIndex == 6) {
            GameData.progressGoal = 178;
        } else {
            // Two progress units for each 17 pixels between the start view and the row below
            // startRow. For example, baseScroll 357 and startRow 5 give (357 - 102) * 2 / 17 = 30.
            // Level 6 instead uses a fixed 178, the same value that ends it in handleKey.
            GameData.progressGoal = (this.baseScroll - ((this.startRow + 1) * 17)) * 2 / 17;
        }
        this.goalY = this.baseScroll + 30;
        if (this.levelIndex >= 0) {
            // Health starts at the level's goal value and counts down as the timer.
            setTimer(this.levelGoals[this.levelIndex]);
        } else {
            setTimer(this.levelGoals[0]);
        }
    }

    /**
     * Returns 0 to stay on this screen. Any other value is a screen code, either from the phase 2
     * and 3 exits or mapped from the pause menu's result.
     */
    public synchronized int handleKey(int key) {
        if (this.pauseMenu == null) {
            tickStateTimer();
            // Cheat keys. 49 and -3 add five lives, or five bonus in endless mode. 51 and -4 jump
            // to phase 2. 52 sets health to 5000, and 54 empties the lives. A key that has been
            // used is set to -99 so that it matches nothing further down.
            if (Display.cheatSupport) {
                if (key == 49) {
                    if (this.levelIndex != -1) {
                        GameData.lives += 5;
                    } else {
                        GameData.bonus += 5;
                    }
                    key = -99;
                } else if (key == 51) {
                    resetTimers();
                    this.phase = 2;
                } else if (key == 52) {
                    GameData.health = 5000;
                } else if (key == 54) {
                    GameData.lives = 0;
                }
                if (key == -3) {
                    if (this.levelIndex != -1) {
                        GameData.lives += 5;
                    } else {
                        GameData.bonus += 5;
                    }
                    key = -99;
                } else if (key == -4) {
                    resetTimers();
                    this.phase = 2;
                }
            }
            // Opening the options menu silences the music. From the next call on, keys go to the
            // menu branch at the end of this method. The rest of this step still runs, with the
            // key set to -99.
            if (key == -7 || key == -8) {
                this.pauseMenu = new OptionsMenu();
                ((OptionsMenu) this.pauseMenu).expanded = true;
                SoundManager.stopCurrent();
                key = -99;
            }
            switch (this.phase) {
                case 0:
                    // The intro clears progress at its first unit and the current actor at unit
                    // 18. At unit 30 it drops the banner and starts play.
                    if (this.stateTimer == 1) {
                        resetProgress();
                    }
                    if (this.stateTimer == 18) {
                        setCurrentActor(null);
                    }
                    if (tryAdvance(30, this.stateTimer)) {
                        this.banner = null;
                        // The stage runs up to 16, then wraps back to 14, so the looping track
                        // cycles through 14, 15 and 16 from then on.
                        GameData.stage++;
                        if (GameData.stage > 16) {
                            GameData.stage = 14;
                        }
                        SoundManager.loopingTrack = GameData.stage;
                        this.phase = 1;
                        break;
                    }
                    break;
                case 1:
                    if (this.pauseMenu == null) {
                        SoundManager.playIfIdle(SoundManager.loopingTrack);
                    }
                    if (GameData.mainMode) {
                        if (GameData.health > 0) {
                            // While mainMode is set, health drains 80 per call, so 160000 lasts
                            // 2000 calls.
                            GameData.health -= 80;
                        }
                        // The level is finished once progress passes the goal by 23. For a goal of
                        // 30, that happens at progress 53.
                        if (GameData.progress >= GameData.progressGoal + 23) {
                            resetTimers();
                            this.phase = 2;
                        }
                        // Failure comes when health runs out or lives go negative.
                        if (GameData.health > 0 && GameData.lives >= 0) {
                            break;
                        }
                        resetTimers();
                        this.phase = 3;
                        break;
                    } else if (GameData.bonus < 0) {
                        resetTimers();
                        this.phase = 3;
                        break;
                    } else {
                        if (this.levelIndex == -1) {
                            if (this.bonusActive) {
                                if (this.stateTimer > 6) {
                                    this.bonusActive = false;
                                }
                            } else {
                                // Endless mode awards one bonus for each new hundred of progress.
                                // Going from progress 250 to 310 moves the step from 2 to 3.
                                // Starting at 9000, the limit allows five awards, ending at 4000.
                                // The popup stays up until stateTimer passes 6, counted from the
                                // award.
                                int progressStep = GameData.progress / 100;
                                if (this.bonusStep < progressStep) {
                                    this.bonusStep = progressStep;
                                    if (Player2.targetRowLimit > 4000) {
                                        resetTimers();
                                        GameData.bonus++;
                                        Player2.targetRowLimit -= 1000;
                                        this.bonusActive = true;
                                        this.bonusY = this.scrollY - 25;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                case 2:
                    // Level 6 waits 15 units and returns 8. Every other level, endless included,
                    // waits 8 units and returns 13.
                    if (this.levelIndex == 6 && tryAdvance(15, this.stateTimer)) {
                        this.banner = null;
                        return 8;
                    } else if (this.levelIndex < 6 && tryAdvance(8, this.stateTimer)) {
                        this.banner = null;
                        return 13;
                    }
                    break;
                case 3:
                    // A loss by health waits 16 units, which covers the game-over frames paint
                    // shows before and after stateTimer 10. Other losses wait 8.
                    if (GameData.health <= 0) {
                        if (tryAdvance(16, this.stateTimer)) {
                            this.banner = null;
                            return 10;
                        }
                        break;
                    } else if (tryAdvance(8, this.stateTimer)) {
                        this.banner = null;
                        return 10;
                    }
                    break;
            }
            // Endless mode: load the next map section in the background once the view nears the top
            if (this.levelIndex == -1 && this.scrollY < ((this.mapRows * 2) / 3) * 17) {
                // A new thread may be started on each step while the view stays under the
                // threshold. run checks the threshold again before changing anything.
                Thread thread = new Thread(this);
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
            // The view slides at most 9 pixels per step. scrollY 400 with target 380 goes to 391,
            // then 382, then 380. While it slides, the method returns early, so keys and actor
            // ticks wait.
            if (this.targetScroll != this.scrollY) {
                int diff = this.scrollY - this.targetScroll;
                if (diff > 9) {
                    this.scrollY -= 9;
                } else if (diff < -9) {
                    this.scrollY += 9;
                } else {
                    this.scrollY = this.targetScroll;
                }
                updateProgress();
                // Level 6 ends when progress reaches 178. Freezing the target and setting
                // levelComplete stops any further scrolling.
                if (this.levelIndex == 6 && GameData.progress >= 178) {
                    this.targetScroll = this.scrollY;
                    this.levelComplete = true;
                }
                return 0;
            }
            this.frameCount++;
            // Action keys go to the current actor. With no actor, a pending jump charge resets
            // frameCount to 1, but only once more than 6 steps have passed.
            switch (key) {
                case -5:
                case -2:
                case -1:
                case 50:
                case 53:
                case 56:
                    if (this.currentActor != null) {
                        this.currentActor.onInput();
                        break;
                    } else if (this.hero.jumpCharge > 0 && this.frameCount > 6) {
                        this.frameCount = 1;
                    }
                    break;
            }
            // Window of rows to update: 3 rows above the view's top and up to 5 past scrollY / 17.
            // Example: scrollY 1000 and screenHeight 320 give rows 38 to 62. paint uses the
            // same window.
            int rowLo = (((this.scrollY + 30) - Display.height) / 17) - 3;
            int rowHi = (this.scrollY / 17) + 5;
            int fromRow = Math.max(0, rowLo);
            int toRow = Math.min(this.tiles.length, rowHi);
            // Ticks every actor and decor item in the visible row window.
            for (int row = fromRow; row < toRow; row++) {
                if (this.tiles[row] != null) {
                    int cols = this.tiles[row].length;
                    for (int col = 0; col < cols; col++) {
                        if (this.tiles[row][col] != null) {
                            this.tiles[row][col].tick();
                        }
                    }
                }
                if (this.decor[row] != null) {
                    this.decor[row].tick();
                }
            }
            // With no current actor, outside phase 3 and with the hero on the ground, a life is
            // spent. In endless mode a bonus is spent instead.
            if (this.currentActor == null && this.phase != 3 && !this.hero.isAirborne()) {
                consumeLife();
            }
            // The boss only acts while its row lies strictly inside the window. Reaching the
            // player moves the level to phase 2.
            if (this.levelIndex == 6 && this.boss.row > fromRow && this.boss.row < toRow) {
                this.boss.update();
                this.boss.avoidTiles(this.tiles);
                if (this.phase != 2 && this.boss.reachedPlayer(this.tiles)) {
                    this.tickCounter = 0;
                    this.stateTimer = 0;
                    this.phase = 2;
                }
            }
            if (this.currentActor == null) {
                // Only actors whose activeAt is below (scrollY + 33) * 60 are updated; scrollY
                // 1000 gives 61980. The scan stops as soon as an update sets a current actor.
                int activeLimit = ((this.scrollY + 30) + 3) * 60;
                for (int row = fromRow; row < toRow && this.currentActor == null; row++) {
                    if (this.tiles[row] != null) {
                        int cols = this.tiles[row].length;
                        for (int col = 0; col < cols && this.currentActor == null; col++) {
                            Actor actor = this.tiles[row][col];
                            if (actor != null && actor.activeAt < activeLimit) {
                                actor.update();
                            }
                        }
                    }
                }
                if (this.boss != null) {
                    this.boss.updatePhysics();
                }
                if (this.currentActor == null) {
                    if (!this.levelComplete) {
                        // distance / 60 is compared directly with scrollY, so it is in the same
                        // pixel units.
                        int heroRow = this.hero.distance / 60;
                        int lowerBound = (heroRow - 70) + Display.height - 30;
                        // If the hero is below the view, the view jumps down to him, but no
                        // further than one row below the remembered player. If he is more than
                        // height - 100 pixels above the view, the view is pulled up so that it
                        // keeps him in sight.
                        if (heroRow > this.scrollY) {
                            this.targetScroll = this.scrollY = Math.min(heroRow, (this.player.row + 1) * 17);
                            updateProgress();
                        } else if (lowerBound < this.scrollY) {
                            this.scrollY = lowerBound;
                            this.targetScroll = lowerBound;
                            updateProgress();
                        }
                    }
                    // Within 5 pixels of the view line scrollY + 30, the hero is held at that line
                    // and clamped.
                    if (this.hero.distance >= ((this.scrollY + 30) - 5) * 60 && !this.hero.isClamped()) {
                        this.hero.distance = Math.min(this.hero.distance, (this.scrollY + 30) * 60);
                        this.hero.clamp();
                    }
                    return 0;
                }
            }
            return 0;
        }
        // Any nonzero menu result closes the menu. Results 10, 12 and 15 become screen codes 12, 2
        // and 4, and anything else keeps this screen.
        int result = this.pauseMenu.handleKey(key);
        if (result != 0) {
            this.pauseMenu.close();
            this.pauseMenu = null;
        }
        switch (result) {
            case 10:
                return 12;
            case 12:
                return 2;
            case 15:
                return 4;
            default:
                return 0;
        }
    }

    public synchronized void paint() {
        // Uses the same row window as handleKey, so only the rows that are updated get drawn.
        int rowLo = (((this.scrollY + 30) - Display.height) / 17) - 3;
        int rowHi = (this.scrollY / 17) + 5;
        int fromRow = Math.max(0, rowLo);
        int toRow = Math.min(this.tiles.length, rowHi);
        // Shifts world coordinates so that y = scrollY + 30 - height lands at the top of the
        // screen.
        Painter.translate(0, -(((this.scrollY + 30) - Display.height) + 0));
        drawBackground(fromRow, toRow);
        // Centers the map and shifts it 40 pixels left. Width 240 and mapWidth 12 give (240 - 204)
        // / 2 - 40 = -22.
        Painter.translate((-40) + ((Display.width - (this.mapWidth * 17)) >> 1), -0);
        for (int row = fromRow; row < toRow; row++) {
            if (this.tiles[row] != null) {
                int cols = this.tiles[row].length;
                for (int col = 0; col < cols; col++) {
                    if (this.tiles[row][col] != null) {
                        this.tiles[row][col].draw();
                    }
                }
            }
        }
        if (this.levelIndex == 6 && this.boss.row > fromRow && this.boss.row < toRow) {
            this.boss.draw();
        }
        // The hero is hidden while an actor is current, during phase 3, and during level 6's phase
        // 2.
        if (this.currentActor == null && this.phase != 3 && (this.levelIndex != 6 || this.phase != 2)) {
            this.hero.draw();
        }
        if (this.banner != null) {
            this.banner.draw(this.stateTimer);
        }
        if (this.bonusActive) {
            Sprites.drawFrame(this.bonusImage, (this.mapWidth * 17) / 2, this.bonusY, this.stateTimer);
        }
        // Undoes the vertical shift and the centering but leaves x at -40. That is why the HUD
        // positions below are based on Display.width + 40.
        Painter.translate(0 + (-((Display.width - (this.mapWidth * 17)) >> 1)), ((this.scrollY + 30) - Display.height) - 0);
        // At Player2 health 3 or less, a warning frame 3 + (3 - health) is drawn: health 3 gives
        // frame 3 and health 0 gives frame 6.
        if (this.currentActor != null && (this.currentActor instanceof Player2)) {
            int healthLevel = ((Player2) this.currentActor).getHealth();
            if (healthLevel <= 3) {
                if (this.lastHealthLevel != healthLevel) {
                    this.lastHealthLevel = healthLevel;
                    SoundManager.playTrack(2, false);
                }
                Sprites.drawFrameAnchored(this.hudImage, Display.hudX, Display.hudY, 3 + (3 - healthLevel), 17);
            }
        }
        drawHud();
        switch (this.phase) {
            case 2:
                if (this.levelIndex == 6) {
                    if (this.stateTimer >= 10) {
                        // stateTimer n is first reached when tickCounter is 2n - 1. So tickCounter
                        // - 20 starts level 6's fade at about 0 when stateTimer hits 10.
                        drawFadeOut(20, 0, Display.width + 40, Display.height, 5, this.tickCounter - 20);
                        break;
                    }
                } else {
                    drawFadeOut(20, 0, Display.width + 40, Display.height, 5, this.tickCounter);
                    break;
                }
                break;
            case 3:
                if (GameData.health <= 0) {
                    // A failure by health shows frames 0 to 4, then holds frame 4. Every paint
                    // while stateTimer is 10 sets tickCounter back to 0, so the fade starts from
                    // the beginning.
                    if (this.stateTimer < 5) {
                        Sprites.drawFrame(this.hudImage, Display.hudX, Display.hudY, this.stateTimer);
                        break;
                    } else if (this.stateTimer >= 5) {
                        Sprites.drawFrame(this.hudImage, Display.hudX, Display.hudY, 4);
                        if (this.stateTimer == 10) {
                            this.tickCounter = 0;
                        }
                        if (this.stateTimer >= 10) {
                            drawFadeOut(20, 0, Display.width + 40, Display.height, 5, this.tickCounter);
                            break;
                        }
                    }
                } else {
                    drawFadeOut(20, 0, Display.width + 40, Display.height, 5, this.tickCounter);
                    break;
                }
                break;
        }
        // Drawn at the right and bottom edges of the shifted space.
        Sprites.drawFrameAnchored(Display.commonUi, Display.width + 40, Display.height, 0, 40);
        // The pause menu is drawn last, over everything else.
        if (this.pauseMenu != null) {
            this.pauseMenu.draw();
        }
    }

    private void drawBackground(int rowLo, int rowHi) {
        // top and bottom are the world y values of the screen's top and bottom edges.
        int top = (this.scrollY + 30) - Display.height;
        int bottom = this.scrollY + 0 + 30;
        int tileHeight = Sprites.frameHeight(this.bgImage, 0);
        switch (this.bgStyle) {
            case 0:
                Painter.fillRect(0, top, Display.width, Display.height, 2200281);
                // Decor is drawn 80 pixels left of the centered map origin, and that offset is
                // removed afterwards.
                Painter.translate((-80) + ((Display.width - (this.mapWidth * 17)) >> 1), 0 + 0);
                for (int row = rowLo; row < rowHi; row++) {
                    if (this.decor[row] != null) {
                        this.decor[row].draw();
                    }
                }
                Painter.translate(80 - ((Display.width - (this.mapWidth * 17)) >> 1), (-0));
                // Style 0 draws no tiles. It shows a single goal picture once the view comes
                // within three tile heights of goalY.
                if (this.scrollY > this.goalY - (tileHeight * 3)) {
                    Sprites.drawFrame(this.bgImage, 0, this.goalY - 1, 0);
                    return;
                }
                return;
            case 5:
                Painter.fillRect(0, top, Display.width, Display.height, 2200281);
                Painter.translate((-80) + ((Display.width - (this.mapWidth * 17)) >> 1), 0 + 0);
                for (int row = rowLo; row < rowHi; row++) {
                    if (this.decor[row] != null) {
                        this.decor[row].draw();
                    }
                }
                Painter.translate(80 - ((Display.width - (this.mapWidth * 17)) >> 1), (-0));
                // Align the first tile so that the tiling ends exactly at the goal line
                int rem = (this.goalY - top) % tileHeight;
                if (rem > 0) {
                    top -= tileHeight - rem;
                }
                while (top < bottom) {
                    // The tile that ends exactly at goalY uses frame 2. Every other tile uses
                    // frame 0 with frame 1 anchored at the right edge. For example, goalY 400, top
                    // 90 and tile height 64 give remainder 54, so tiling starts at 80 and the tile
                    // at 336 is the goal tile.
                    if (top + tileHeight == this.goalY) {
                        Sprites.drawTile(this.bgImage, 0, top, 2);
                    } else {
                        Sprites.drawTile(this.bgImage, 0, top, 0);
                        Sprites.drawFrameAnchored(this.bgImage, Display.width, top, 1, 24);
                    }
                    top += tileHeight;
                }
                return;
            case 6:
                Painter.fillRect(0, top, Display.width, Display.height, 3355443);
                Painter.translate((-80) + ((Display.width - (this.mapWidth * 17)) >> 1), 0 + 0);
                for (int row = rowLo; row < rowHi; row++) {
                    if (this.decor[row] != null) {
                        this.decor[row].draw();
                    }
                }
                Painter.translate(80 - ((Display.width - (this.mapWidth * 17)) >> 1), (-0));
                // Same tiling as style 5, over a different fill color.
                int rem2 = (this.goalY - top) % tileHeight;
                if (rem2 > 0) {
                    top -= tileHeight - rem2;
                }
                while (top < bottom) {
                    if (top + tileHeight == this.goalY) {
                        Sprites.drawTile(this.bgImage, 0, top, 2);
                    } else {
                        Sprites.drawTile(this.bgImage, 0, top, 0);
                        Sprites.drawFrameAnchored(this.bgImage, Display.width, top, 1, 24);
                    }
                    top += tileHeight;
                }
                return;
            default:
                int rem3 = (this.goalY - top) % tileHeight;
                if (rem3 > 0) {
                    top -= tileHeight - rem3;
                }
                while (top < bottom) {
                    // The other styles pass 1 as the last argument only for the tile that ends at
                    // goalY.
                    int flip = top + tileHeight == this.goalY ? 1 : 0;
                    Sprites.drawTile(this.bgImage, 0, top, flip);
                    top += tileHeight;
                }
                return;
        }
    }

    private void updateProgress() {
        // Two units for every 17 pixels the view has risen above its start: 170 pixels gives 20.
        GameData.progress = (this.baseScroll - this.scrollY) * 2 / 17;
    }

    public void setTimer(int time) {
        // Health is the level clock. handleKey drains it while mainMode is set.
        GameData.health = time;
    }

    /**
     * True once the timer has reached duration. A true result also resets both timers, so the next
     * phase counts from 0.
     */
    public boolean tryAdvance(int duration, int timer) {
        if ((duration - 1) >= timer) {
            return false;
        }
        resetTimers();
        return true;
    }

    private void tickStateTimer() {
        // The first call raises stateTimer, and then every second call does, so n calls give
        // ceil(n / 2).
        if (this.tickCounter % 2 == 0) {
            this.stateTimer++;
        }
        this.tickCounter++;
    }

    public void resetTimers() {
        this.tickCounter = 0;
        this.stateTimer = 0;
    }

    private void resetProgress() {
        GameData.progress = 0;
        Display.resetView();
    }

    private void drawHud() {
        // The goal bar is 74 pixels tall and filled in proportion to progress, capped at full.
        // Progress 15 of 30 fills 37 pixels. Endless mode leaves it empty and shows a number
        // instead.
        int barHeight = 74;
        int fill = 0;
        Painter.fillRect((Display.width + 40) - 63, 81, 18, barHeight, 5905693);
        if (this.levelIndex != -1) {
            fill = (GameData.progress * barHeight) / GameData.progressGoal;
            if (GameData.progress > GameData.progressGoal) {
                fill = barHeight;
            }
            Painter.fillRect((Display.width + 40) - 63, 81 + (barHeight - fill), 18, fill, 16684293);
        }
        Sprites.drawFrameAnchored(this.hudImage320, Display.width + 40, 0, 0, 24);
        if (this.levelIndex == -1) {
            drawProgressBar((Display.width - 30) / 2, 3);
            Sprites.drawFrameAnchored(this.hudImage320, ((Display.width + 40) - 68) + 10, 23, 5, 20);
        } else {
            Sprites.drawFrameAnchored(this.hudImage320, ((Display.width + 40) - 63) + 6, 81 + (barHeight - fill) + 1, 4, 40);
            drawHealthBar((Display.width + 40) - 68, 20);
        }
        drawCoinCounter((Display.width + 40) - 64, 50);
        // The flash counts down by one per HUD draw. At 0 the flash is switched off, and negative
        // values are left alone.
        if (Display.flashTimer > 0) {
            Display.flashTimer--;
        } else if (Display.flashTimer == 0) {
            Display.setFlash(0);
        }
        Sprites.drawFrame(this.hudImage320, (Display.width + 40) - 78, Display.height - 89, Display.hudFrame);
    }

    private void drawHealthBar(int x, int y) {
        Sprites.drawFrameAnchored(this.hudImage, x, y, 1, 20);
        // Shows health in thousands: 160000 displays as 160.
        Painter.drawNumber(x + 14, y + 3, GameData.health / 1000, 4, 1);
    }

    private void drawProgressBar(int x, int y) {
        int offset;
        // In endless mode this draws the raw progress count. Otherwise a marker moves across the
        // bar at width * progress / goal - 3 pixels, and once the goal is passed it stops at width
        // - 5.
        if (this.levelIndex == -1) {
            Sprites.drawFrameAnchored(this.hudImage, x, y + 2, 0, 20);
            Painter.drawNumber(x - 2, y + 3, GameData.progress, 8, 1);
            return;
        }
        Sprites.drawFrameAnchored(this.hudImage, x + 19, y + 8, 10, 20);
        Sprites.drawFrameAnchored(this.hudImage, x, y, 7, 20);
        int width = this.hudImage.frames[10].getWidth();
        int offset2 = ((width * GameData.progress) / GameData.progressGoal) - 3;
        if (GameData.progress > GameData.progressGoal) {
            offset = width - 5;
        } else {
            offset = offset2;
        }
        Sprites.drawFrameAnchored(this.hudImage, x + 26 + offset, y + 3, 9, 17);
    }

    private void drawCoinCounter(int x, int y) {
        Sprites.drawFrameAnchored(Display.commonUi, x, y, 5, 20);
        // Shows lives in levels and bonus in endless mode. A negative count is not drawn.
        if (this.levelIndex != -1) {
            if (GameData.lives >= 0) {
                Painter.drawNumber(x + 17, y + 5, GameData.lives, 4, 0);
            }
        } else if (GameData.bonus >= 0) {
            Painter.drawNumber(x + 17, y + 5, GameData.bonus, 4, 0);
        }
    }

    public void consumeLife() {
        // Going negative returns without stepping. handleKey turns a negative bonus into
        // phase 3, while lives are only checked while mainMode is set.
        if (this.levelIndex != -1) {
            GameData.lives--;
            if (GameData.lives < 0) {
                return;
            }
        } else {
            GameData.bonus--;
            if (GameData.bonus < 0) {
                return;
            }
        }
        // Steps the remembered player and points the scroll at its row.
        this.player.step();
        setScrollTarget(this.player.getRow());
    }

    public void setCurrentActor(Actor actor) {
        // The outgoing actor is kept as player only if it is a Player2, so player always refers to
        // the last Player2 that was current.
        if (this.currentActor != null && (this.currentActor instanceof Player2)) {
            this.player = (Player2) this.currentActor;
        }
        this.currentActor = actor;
    }

    public Actor getCurrentActor() {
        return this.currentActor;
    }

    public void setScrollTarget(int row) {
        // Converts a row to a view position: row 10 gives 187. Once the level is complete, the
        // target no longer changes.
        if (!this.levelComplete) {
            this.targetScroll = (row + 1) * 17;
        }
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    private void loadMap() {
        int firstLoad = 0;
        long[] indexTable;
        byte[] mapData;
        if (this.levelIndex == -1) {
            // The first endless map is one of 0 to 9. Later maps come from 0 to 19 but never
            // repeat the current one. Pick 19 numbers and shift those at or above the current map
            // up by one: with current 4, pick 4 becomes 5 and pick 3 stays 3.
            if (this.tiles == null) {
                this.mapNumber = Random.nextInt(10);
            } else {
                // Pick a map different from the current one
                int pick = Random.nextInt(19);
                this.mapNumber = pick < this.mapNumber ? pick : pick + 1;
            }
            if (this.tileIndex == null) {
                this.tileIndex = readTileIndex("/e.wmp");
            }
            indexTable = this.tileIndex;
            // Builds two-digit names such as /e07.map. Levels use /s00.map to /s06.map.
            String numText = this.mapNumber < 10 ? new StringBuffer().append("0").append(this.mapNumber).toString() : new StringBuffer().append("").append(this.mapNumber).toString();
            mapData = Random.loadResource(new StringBuffer().append("/e").append(numText).append(".map").toString());
        } else {
            indexTable = readTileIndex("/s.wmp");
            mapData = Random.loadResource(new StringBuffer().append("/s0").append(this.levelIndex).append(".map").toString());
        }
        // Header layout: byte 5 plus 2 gives the length of a block that is skipped. Next come
        // width and row count as unsigned bytes, then a kind count. Kinds are then read from every
        // second byte, and one more byte follows before the cell data.
        int pos = 5;
        int skip = mapData[pos] + 2;
        pos++;
        int p2 = pos + skip;
        this.mapWidth = mapData[p2] & 255;
        int p22 = p2 + 1;
        this.mapRows = mapData[p22] & 255;
        int p23 = p22 + 1;
        byte kindCount = mapData[p23];
        int p24 = p23 + 1;
        byte[] kinds = new byte[kindCount];
        for (int k = 0; k < kindCount; k++) {
            kinds[k] = mapData[p24];
            p24 += 2;
        }
        int p3 = p24 + 1;
        // The arrays are sized only on the first load. Endless mode makes them twice a map's
        // height so that two maps fit.
        if (this.tiles == null) {
            firstLoad = 1;
            if (this.levelIndex == -1) {
                this.tiles = new Actor[this.mapRows * 2][];
                this.decor = new Actor[this.mapRows * 2];
            } else {
                this.tiles = new Actor[this.mapRows][];
                this.decor = new Actor[this.mapRows];
            }
        }
        // Cells are stored row by row as mapWidth * mapRows code bytes, followed by the same
        // number of index bytes. Code 0 is empty. Code n selects kinds[n - 1], and the index byte
        // picks a value from the index table.
        int codeBase = p3;
        int indexBase = p3 + (this.mapWidth * this.mapRows);
        Actor lastPlayer = null;
        Chaser lastChaser = null;
        for (int row = 0; row < this.mapRows; row++) {
            // Counts the non-empty cells first so the row array has exactly that length.
            int count = 0;
            for (int col = 0; col < this.mapWidth; col++) {
                if (mapData[codeBase + ((this.mapWidth * row) + col)] > 0) {
                    count++;
                }
            }
            // A row this map leaves empty must not keep what wrapMap copied to the bottom half.
            this.tiles[row] = null;
            this.decor[row] = null;
            if (count != 0) {
                this.tiles[row] = new Actor[count];
                int slot = 0;
                for (int col = 0; col < this.mapWidth; col++) {
                    int cell = (this.mapWidth * row) + col;
                    byte code = mapData[codeBase + cell];
                    if (code > 0) {
                        long value = indexTable[mapData[indexBase + cell] & 255];
                        // Kind 17 and any kind not listed create no actor. Its counted slot stays
                        // null, which is why the loops over rows skip null entries.
                        switch (kinds[code - 1]) {
                            case 0:
                                Player2 p = new Player2(col, row, value);
                                this.tiles[row][slot] = p;
                                slot++;
                                lastPlayer = p;
                                // In regular levels other than 6, the first Player2 read becomes
                                // the start marker, and startRow is taken from it.
                                if (this.levelIndex != -1 && this.levelIndex != 6 && !this.startPlaced) {
                                    this.startRow = row;
                                    p.markStart();
                                    this.startPlaced = true;
                                }
                                break;
                            case 1:
                                this.tiles[row][slot] = new Flipper(col, row, true);
                                slot++;
                                break;
                            case 2:
                                this.tiles[row][slot] = new Flipper(col, row, false);
                                slot++;
                                break;
                            case 3:
                                this.tiles[row][slot] = new Mover(col, row, value, true);
                                slot++;
                                break;
                            case 4:
                                this.tiles[row][slot] = new Mover(col, row, value, false);
                                slot++;
                                break;
                            case 5:
                                this.tiles[row][slot] = new Bouncer(col, row, true);
                                slot++;
                                break;
                            case 6:
                                this.tiles[row][slot] = new Bouncer(col, row, false);
                                slot++;
                                break;
                            case 7:
                                // Each Chaser is linked to the previous Chaser in map order; the
                                // first is linked to null.
                                this.tiles[row][slot] = new Chaser(col, row, lastChaser);
                                lastChaser = (Chaser) this.tiles[row][slot];
                                slot++;
                                break;
                            case 8:
                                this.tiles[row][slot] = new Coin(col, row, 52, 12110054);
                                slot++;
                                break;
                            case 9:
                                this.tiles[row][slot] = new Coin(col, row, 53, 16737932);
                                slot++;
                                break;
                            case 10:
                                this.tiles[row][slot] = new Coin(col, row, 54, 16444451);
                                slot++;
                                break;
                            case 11:
                                this.tiles[row][slot] = new Coin(col, row, 55, 6150555);
                                slot++;
                                break;
                            case 12:
                                this.tiles[row][slot] = new Coin(col, row, 56, 7795967);
                                slot++;
                                break;
                            case 13:
                                this.tiles[row][slot] = new Coin(col, row, 57, 10335474);
                                slot++;
                                break;
                            case 14:
                                this.tiles[row][slot] = new Coin(col, row, 58, 13798873);
                                slot++;
                                break;
                            case 15:
                                this.tiles[row][slot] = new Goal(col, row);
                                slot++;
                                break;
                            case 16:
                                this.tiles[row][slot] = new Crusher(col, row, value);
                                slot++;
                                break;
                            case 18:
                                this.tiles[row][slot] = new Jumper(col, row, true);
                                slot++;
                                break;
                            case 19:
                                this.tiles[row][slot] = new Jumper(col, row, false);
                                slot++;
                                break;
                            case 20:
                                this.tiles[row][slot] = new Bomb(col, row, value);
                                slot++;
                                break;
                            case 21:
                                this.tiles[row][slot] = new Pickup(col, row, 0);
                                slot++;
                                break;
                            case 22:
                                this.tiles[row][slot] = new Pickup(col, row, 2);
                                slot++;
                                break;
                            case 23:
                                this.tiles[row][slot] = new Pickup(col, row, 1);
                                slot++;
                                break;
                        }
                    }
                }
            }
        }
        // Decor is placed in this map's rows only. Clouds appear with a 6 in 12 chance, using the
        // pick 0 to 5 as their type. Trees appear with a 3 in 7 chance, using 0 to 2.
        if (this.bgStyle == 0 || this.bgStyle == 5) {
            int rows = this.mapRows;
            for (int row = 0; row < rows; row++) {
                int pick = Random.nextInt(12);
                if (pick < 6) {
                    this.decor[row] = new Cloud(row, pick);
                }
            }
        } else if (this.bgStyle == 6) {
            int rows = this.mapRows;
            for (int row = 0; row < rows; row++) {
                int pick = Random.nextInt(7);
                if (pick < 3) {
                    this.decor[row] = new Tree(row, pick);
                }
            }
        }
        // On the first endless load, the map just read is moved to the bottom half and a second
        // map is read into the top half. The banner is placed six rows below the last Player2 read
        // by the outer call.
        if (firstLoad != 0) {
            if (this.levelIndex == -1) {
                wrapMap();
                loadMap();
            }
            this.banner = new Banner(lastPlayer.col, lastPlayer.row + 6);
            this.banner.start();
        }
    }

    // Moves the loaded map down by one map height so that the next map can be loaded above it
    private synchronized void wrapMap() {
        // Every row-based value moves by 17 pixels per row. The hero's distance moves by 1020 per
        // row, which is 17 * 60 because distance is kept in sixtieths.
        this.hero.distance += 1020 * this.mapRows;
        this.scrollY += 17 * this.mapRows;
        this.targetScroll += 17 * this.mapRows;
        this.baseScroll += 17 * this.mapRows;
        this.goalY += 17 * this.mapRows;
        this.bonusY += 17 * this.mapRows;
        // Each top-half row is shifted and shared into the bottom half. The old bottom half is
        // dropped. The top half still holds the same references until loadMap replaces or clears
        // each row.
        for (int row = 0; row < this.mapRows; row++) {
            if (this.tiles[row] != null) {
                int cols = this.tiles[row].length;
                for (int col = 0; col < cols; col++) {
                    if (this.tiles[row][col] != null) {
                        this.tiles[row][col].shiftRows(this.mapRows);
                    }
                }
            }
            this.tiles[row + this.mapRows] = this.tiles[row];
            if (this.decor[row] != null) {
                this.decor[row].shiftRows(this.mapRows);
            }
            this.decor[row + this.mapRows] = this.decor[row];
        }
    }

    public synchronized void run() {
        // Runs on the low-priority thread started by handleKey, holding the level as handleKey
        // and paint do. A thread started again before an earlier one wrapped finds the view back
        // above the threshold and leaves the map alone.
        if (this.scrollY >= ((this.mapRows * 2) / 3) * 17) {
            return;
        }
        // The wrap must come first so that loadMap fills the freed top half.
        wrapMap();
        loadMap();
    }

    private long[] readTileIndex(String name) {
        // Skips a 4-byte header, then a count of length-prefixed names, then 7 more bytes. An
        // unsigned count byte and one more byte come next, and then that many longs.
        byte[] data = Random.loadResource(name);
        int pos = 4;
        byte nameCount = data[pos];
        int p2 = pos + 1;
        for (int k = 0; k < nameCount; k++) {
            byte len = data[p2];
            p2++;
            p2 += len;
        }
        int p22 = p2 + 7;
        long[] table = new long[data[p22] & 255];
        int p23 = p22 + 1 + 1;
        ByteReader reader = new ByteReader(data);
        reader.position = p23;
        for (int k2 = 0; k2 < table.length; k2++) {
            table[k2] = reader.readLong();
        }
        return table;
    }
}
