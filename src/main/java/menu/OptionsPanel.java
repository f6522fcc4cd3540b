/*
 * Adjusts two settings, sound volume and difficulty, in a panel that TitleScreen opens as a
 * sub-screen. draw sizes the panel from the display width on every call, and drawItems highlights
 * the row in selected. handleKey moves that row with wrap-around and changes the chosen setting in
 * SoundManager or GameData. It returns 99 after saving, which closes the panel.
 */
package menu;

import core.Display;
import core.GameData;
import core.Screen;
import gvl.Painter;
import app.util.SoundManager;
import gvl.Sprites;

/**
 * Options panel with volume and level rows. With a parent, it uses the TitleScreen frame and
 * sheets. Without one, it draws a plain box with text from Display.textData.
 */
public final class OptionsPanel extends MenuBase
{
    /**
     * Highlighted row; handleKey keeps it between 0 and itemCount.
     */
    private int selected;
    private int panelWidth;
    private int panelHeight;
    /**
     * Reset to 1 at the start of each handleKey, so the selection wraps over rows 0 and 1.
     */
    private int itemCount;

	Screen parent;

    public OptionsPanel()
    {
    }

	public OptionsPanel(Screen parent)
	{
		this.parent = parent;
	}

    public final void draw()
    {
        // Recomputed on each draw so the panel follows the current display size; a 240-wide
        // display gives a 200-wide panel at centerX - 100.
        panelWidth = Display.width - 40;
        panelHeight = 100;
        drawPanel(Display.centerX - panelWidth / 2, Display.centerY - panelHeight / 2 + 3, panelWidth, panelHeight);
    }

    private void drawPanel(int x, int y, int w, int h)
    {
		if(parent != null)
		{
			TitleScreen.drawFrame(x, y, w, h);
			Sprites.drawFrame(TitleScreen.fontSheet, x + w / 2, y, 12);
			Sprites.drawFrameAnchored(TitleScreen.uiSheet, x + w, y + h, 14, 40);
		}
		else
		{
			MenuBase.drawBox(x, y, w, h);
			Painter.drawString(Display.textData.get(37), x + w / 2, y + 5, 17);
			Painter.drawString(Display.textData.get(38), x + w - 3, y + h - 10, 24);
			// Rows start 10 lower here to leave space for the heading, and the return keeps the
			// framed path's drawItems call from running too.
			drawItems(x, y + 10, w, 26);
			return;
		}
        drawItems(x, y, w, 26);
    }

    private void drawItems(int x, int y, int w, int spacing)
    {
		if(parent != null)
		{
			// The highlight bar moves one 26-pixel spacing per row: row 1 puts it at y + 56.
			fillBox(x + 10, y + 30 + selected * spacing, w - 20, 14, 5841974);

			// 메뉴별 아이콘 출력
			for(int i = 0 ; i < 2 ; i++)
				Sprites.drawFrameAnchored(TitleScreen.uiSheet, x+18, y+20+(spacing+2)*i, 0+i, 20);

			// 슬라이드
			for(int i = 0 ; i < 2 ; i++)
			{
				// Each slider is a left cap at the panel middle plus 5 and a right cap 38 pixels
				// further on; drawStars fills the space between.
				Sprites.drawFrameAnchored(TitleScreen.uiSheet, x + (w/2+5), y+33+i*spacing, 5, 20);	
				Sprites.drawFrameAnchored(TitleScreen.uiSheet, x + (w/2+5)+38, y+33+i*spacing, 6, 20);	
			}

			drawStars(x+(w/2+5)+7, y+32, SoundManager.getVolume());
			drawStars(x+(w/2+5)+7, y+32+spacing, GameData.getDifficulty());

		}
		else
		{
			MenuBase.fillBox(x + 10, y + 19 + selected * spacing, w - 20, 14, 9457744);
			Painter.drawString(Display.textData.get(39), x + 18, y + 23, 20);
			Painter.drawString(Display.textData.get(40), x + 18, y + 23 + spacing, 20);
			// Without sprites, the current values appear as numbers in parentheses instead of
			// stars.
			Painter.drawString("( ".concat(String.valueOf(SoundManager.getVolume())).concat(" )"), x + (w / 2 + 5) + 12, y + 23, 20);
			Painter.drawString("( ".concat(String.valueOf(GameData.getDifficulty())).concat(" )"), x + (w / 2 + 5) + 12, y + 23 + spacing, 20);
		}
    }

	private static void drawStars(int x, int y, int amount)
	{
		// Draws five pips 6 pixels apart: the first amount of them use frame 7 and the rest frame
		// 8. Amount 3 gives three and two, 5 or more fills all, and 0 or less fills none.
		for(int i = 0; i < 5; i++)
		{
			if(amount > i)
				Sprites.drawFrameAnchored(TitleScreen.uiSheet, x+i*6, y, 7, 20);
			else
				Sprites.drawFrameAnchored(TitleScreen.uiSheet, x+i*6, y, 8, 20);
		}
	}

    public final int handleKey(int key)
    {
        itemCount = 1;
        switch (key) {

            case -8:
            case -7:
                // Back keys save the settings before closing; 99 tells TitleScreen to drop the
                // panel.
                GameData.save();
                return 99;

            case -1:
                // Up wraps from row 0 to the last row, and down wraps from the last row back to 0.
                if (this.selected > 0) this.selected--;
                else this.selected = this.itemCount;
                break;

            case -2:
                if (this.selected < this.itemCount) this.selected++;
                else this.selected = 0;
                break;

            case -3:
                switch (selected) {
                    case 0:
			SoundManager.decreaseVolume();
                        // Track 2 is played right after the change, so it sounds at the new
                        // volume.
                        SoundManager.playTrack(2, false);
			
                        break;
                    case 1:
			// Difficulty is clamped to 1 to 5, by Math.max here and Math.min on the increase side,
			// so repeated presses stop at the ends.
			GameData.setDifficulty(Math.max(1, GameData.getDifficulty()-1));	
				
                        break;
                    case 2:
                        SoundManager.setVibrationEnabled(!SoundManager.isVibrationEnabled());
                        if (SoundManager.isVibrationEnabled()) SoundManager.vibrate(200);
                        break;

                }
                break;
            case -5:
            case -4:
                switch (selected) {
                    case 0:
			SoundManager.increaseVolume();
                        SoundManager.playTrack(2, false);
                        break;

                    case 1:
			GameData.setDifficulty(Math.min(5, GameData.getDifficulty()+1));	
                        break;

                    case 2:
                        SoundManager.setVibrationEnabled(!SoundManager.isVibrationEnabled());
                        if (SoundManager.isVibrationEnabled()) SoundManager.vibrate(200);
                        break;

                }

                break;
            default:
                // Unhandled keys return 0 and leave the panel open.
                return 0;
        }

        return 0;
    }

    public final void close()
    {
    }

}
