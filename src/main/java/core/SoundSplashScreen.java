package core;

import gvl.Painter;
import app.util.SoundManager;
import menu.MenuBase;

import javax.microedition.lcdui.Image;

final class SoundSplashScreen
	extends Screen
{
	private Image logo;

	private boolean entered;
	private boolean started;

	private long startTime;
	private int phase; // 0=logo, 1=sound prompt

	protected final void unloadImage() { logo = null; }

	public final void paint() {
		if (phase == 0) {
			// Splash screen
			Painter.fillRect(
				0, 0,
				Display.width, Display.height,
				0xFFFFFF
			);

			Painter.drawImage(
				logo,
				(Display.width / 2), (Display.height / 2),
				3
			);
		} else {
			// Sound choice screen
			Painter.fillRect(
				0, 0,
				Display.width, Display.height,
				0x000001
			);

			MenuBase.drawBorderedBox(
				0, Display.centerY,
				Display.width, 29,
				0x592436
			);

			if (SoundManager.enabled) {
				// The highlight bar sits behind ON at +4 or OFF at +14, matching the text rows at
				// +6 and +16.
				MenuBase.fillBox(
					0, Display.centerY + 4,
					Display.width, 10,
					0xD9AC6C
				);
			} else {
				MenuBase.fillBox(
					0, Display.centerY + 14,
					Display.width, 10,
					0xD9AC6C
				);
			}

			Painter.drawString(
				"SOUND",
				Display.centerX, Display.centerY - 10,
				17
			);

			Painter.drawString(
				"ON",
				Display.centerX, Display.centerY + 6,
				17
			);

			Painter.drawString(
				"OFF",
				Display.centerX, Display.centerY + 16,
				17
			);
		}

		entered = true;
	}

	public final int handleKey(int key) {
		if (phase == 0) {
			// Start loading assets on first show
			if (entered && !started) {
				startTime = System.currentTimeMillis();
				Display.instance.loadAssets();
				GameData.load();
				if (GameData.soundOn) { GameData.bonus = 1; }
				started = true;
			}

			// Show sound prompt after 2 seconds
			if (started && (System.currentTimeMillis() - startTime) > 2000) {
				phase = 1;
			}
		} else {
			// Handle sound toggle
			switch (key) {
				case -1 :
				case -2 :
					SoundManager.setEnabled(!SoundManager.enabled);
					if (SoundManager.enabled) { SoundManager.setVolume(1); }
					else { SoundManager.setVolume(0); }
					break;

				case -5 :
				case 53 :
					// Saves now so the chosen volume is stored before the splash returns 1.
					GameData.save();
					return 1;}}

		return 0; }

	public final void loadImage() { logo = Painter.loadImage("ci"); } }
