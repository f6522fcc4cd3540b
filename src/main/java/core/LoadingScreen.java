package core;

import gvl.Painter;
import gvl.Sprite;
import gvl.Sprites;

public final class LoadingScreen
	extends Screen implements Runnable
{
	private Screen nextScreen;

	private int ticks;
	// Set by the loader thread and read by the game loop.
	private volatile int progress;

	public static Sprite loadingImage;

	// Start a background thread to load the next screen.

	final void startLoading(Screen screen) {
		ticks   = 0;
		progress     = 0;
		nextScreen = screen;

		Thread theThread = new Thread(this);
		// Lowest priority so the game loop keeps ticking and animating the spinner while loading
		// runs.
		theThread.setPriority(Thread.MIN_PRIORITY);
		theThread.start();
	}
	public final int tick() {
		ticks++;
		return progress;
	}

	protected final void paint() {
		Painter.fillRect(
			0, 0,
			Display.width, Display.height,
			0x000000
		);

		Sprites.drawFrame(
			loadingImage,
			(Display.width / 2), (Display.height / 2),
			(ticks % 16)
		);
	}

	public final void loadImage() { loadingImage = Sprites.load("/loading.pzx"); }

	public void run() {
		// Tell the next screen to load itself.
		nextScreen.loadImage();
		nextScreen = null;
		// Value 3 is the state Display.changeState takes as loading finished; it is set only after
		// loadImage returns.
		progress     = 3; } }
