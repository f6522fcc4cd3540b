package core;

import app.util.SoundManager;
import gvl.Font;
import gvl.Painter;
import gvl.Random;
import gvl.Sprite;
import gvl.Sprites;
import gvl.TextData;
import menu.BonusScreen;
import menu.GameOverScreen;
import menu.HelpScreen;
import menu.LevelSelectScreen;
import menu.MenuBase;
import menu.OptionsScreen;
import menu.TitleScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Display
	extends Canvas
	implements Runnable
{
	public static MIDlet          midlet;
	public static int             width, height, centerX, centerY;
	private Thread          gameThread;
	private LoadingScreen   menuScreen;
	private Screen          currentScreen;
	public static Display instance;
	private Screen          nextScreen;
	static boolean        running = true;
	static int            frameDelay = 80; // 12 fps
	private long            frameStart;
	private MenuBase        overlay;
	public  boolean         initialized;

	// Cheat
	public static boolean   cheatSupport;
	public static boolean   paused, exitRequested;
	public static String version;
	public static Sprite commonUi;
	public static Font fontNormal;
	public static TextData textData;
	// In-game HUD: where its warnings are drawn, and the face frame that a flash shows for a while.
	public static int hudX, hudY, hudFrame, flashTimer;

	public Display(MIDlet m) {
		midlet     = m;
		instance = this;
		this.setFullScreenMode(true);
		// Created here but started only by startThread; a Thread can be started once.
		gameThread = new Thread(this); }

	private void init() {
		SoundManager.setMaxVolume(5);

		width   = getWidth();
		height  = getHeight();

		// Lock height to 208
		height = 208;
		centerX = width / 2;
		centerY = height / 2;
		hudX = centerX + 40;
		hudY = centerY;

		// 6x7 pixel font
		fontNormal = new Font("/font_6_7.png", 6, 7, 5, 0xFFE5B1);

		Painter.setFont(fontNormal);
		Painter.init();

		currentScreen = new SoundSplashScreen();
		currentScreen.loadImage();

		GameData.spawnSeed = 14 + Random.nextInt(3);

		// Load the app's properties
		loadAppProperties(); }

	private static void loadAppProperties() {
		// Get the game's version number
		version = midlet.getAppProperty("MIDlet-Version");

		// Get the game's name
		midlet.getAppProperty("Game-Name");


		cheatSupport = midlet.getAppProperty("Cheat_Support").equals("ON");

		return; }

	public final void startThread() {
		gameThread.setPriority(2);
		gameThread.start(); }

	public void run() {
		// init runs on the game thread, so the first frame waits for the font and splash image.
		if (!initialized) { init(); initialized = true; }

		try {
			while (running) {
				// Store system time at start of frame
				frameStart = System.currentTimeMillis();

				if (paused) {
					repaint();

					// Fire set exitRequested; clearing both flags here ends the pause on this
					// frame.
					if (exitRequested) {
						paused = false;
						exitRequested = false;
					}
				} else {
              // Shares the monitor with paint, so a state change never lands mid-paint.
              synchronized (this) {
						int i; if ((i = currentScreen.tick()) != 0) {
							changeState(i); }}
					repaint();
					// Blocks until the pending paint completes, so each tick's state is drawn
					// before the next tick.
					serviceRepaints(); }

				// Sleep for the rest of the frame
				long sleepTime = frameDelay - (System.currentTimeMillis() - frameStart);

				if (sleepTime > 0) {
					try { Thread.sleep(sleepTime); }

					catch (Exception e) { e.printStackTrace(); }}

				else { Thread.yield(); }}

			midlet.notifyDestroyed();
		} catch (Exception e) { e.printStackTrace(); midlet.notifyDestroyed(); }}

	/**
	 * States 1, 2, 4 and 5 go through the loading screen, whose tick returns 3 once the next
	 * screen has loaded; unlisted values are ignored.
	 */
	private void changeState(int state) {
		switch (state) {
			// menuScreen exists only after loadAssets has run.
			case 1:
				releaseScreen();
				currentScreen = menuScreen;

				// Release as much memory as possible before loading the next screen.
				System.gc();
				Thread.yield();

				nextScreen = new TitleScreen(0, this);
				menuScreen.startLoading(nextScreen);
				break;

			case 2:
				releaseScreen();
				currentScreen = menuScreen;
				System.gc();
				Thread.yield();
				nextScreen = new TitleScreen(1, this);
				menuScreen.startLoading(nextScreen);
				break;

			case 3:
				// Loading finished, switch to the loaded screen.
				currentScreen = nextScreen;
				nextScreen = null;
				break;

			case 4:
				releaseScreen();
				currentScreen = menuScreen;
				System.gc();
				Thread.yield();
				nextScreen = new game.GameLevel();
				menuScreen.startLoading(nextScreen);
				break;

			case 5:
				releaseScreen();
				currentScreen = menuScreen;
				System.gc();
				Thread.yield();
				nextScreen = new OptionsScreen();
				menuScreen.startLoading(nextScreen);
				break;

			case 6:
				releaseScreen();
				setScreen(new LevelSelectScreen(0));
				break;

			case 7:
				releaseScreen();
				setScreen(new LevelSelectScreen(1));
				break;

			case 8:
				releaseScreen();
				setScreen(new HelpScreen());
				break;

			case 10:
				releaseScreen();
				setScreen(new GameOverScreen());
				break;

			case 11:
				// Quit
				running = false;
				break;

			case 12:
				releaseScreen();
				setScreen(new CreditsScreen());
				break;

			case 13:
				releaseScreen();
				setScreen(new BonusScreen());
				break;}}

	private void setScreen(Screen screen) {
		currentScreen = screen;
		currentScreen.loadImage(); }

	private void releaseScreen() {
		currentScreen.unloadImage();
		// Leaves currentScreen null until it is replaced; paint skips a null screen.
		currentScreen = null;
		// Release as much memory as possible before loading the next screen.
		System.gc();
		Thread.yield(); }

	public final void loadAssets() {
		commonUi = Sprites.load("/common_ui.pzx");

		textData = new TextData("/text.scr");

		// Prepare a loading screen in case we need it.
		menuScreen = new LoadingScreen();
		menuScreen.loadImage(); }

	public final synchronized void paint(Graphics g) {
		Painter.setGraphics(g);

		if (paused) {
			Painter.fillRect(
				0, 0,
				width, height,
				0x000001
			);

			MenuBase.drawBorderedBox(
				0, centerY,
				width, 20,
				0x592436
			);

			MenuBase.fillBox(
				0, centerY + 5,
				width, 10,
				0xD9AC6C
			);

			Painter.drawString(
				"RESUME",
				centerX, centerY + 7,
				17
			);

			return;
		}

		if (currentScreen != null) {
			currentScreen.paint(); }

		if (overlay != null) {
			overlay.draw(); }}

	// Shares the monitor with the game loop, so a key never meets a screen being released.
	public final synchronized void keyPressed(int k) {
		// Handle resume dialog input first
		if (paused && !exitRequested) {
			// Fire resumes
			if (k == -5 || k == 53) {
				exitRequested = true;
			}
		} else if (currentScreen != null) {
			currentScreen.onKeyPressed(k); }

		// Key -20 pauses the game.
		if (k == -20) {
			pauseGame(); } }

	public final void keyReleased(int k) {}

	protected final void showNotify() {
		super.showNotify(); }

	protected final void hideNotify() {
		// Unlike pauseGame, this also cancels a resume already requested while paused.
		paused = true;
		exitRequested = false;
		SoundManager.stopCurrent();
		super.hideNotify(); }

	public static void pauseGame() {
		// The guard keeps a repeated pause from stopping sound again.
		if (!paused) {
			paused = true;
			exitRequested = false;
			SoundManager.stopCurrent(); } }

	/** Shows a HUD face frame for ten HUD draws; frame 0 is the plain face. */
	public static void setFlash(int frame) {
		hudFrame = frame;
		flashTimer = frame == 0 ? 0 : 10; }

	/** Back to the plain HUD at the start of a level. */
	public static void resetView() { setFlash(0); } }
