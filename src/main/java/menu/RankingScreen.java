/*
 * Shows the last score and, if the player accepts, submits it to an online ranking and pages
 * through the results. handleKey drives a state machine: 0 is the yes/no prompt, 3 name entry, 7
 * confirmation of the saved name, 1 and 4 waiting, 2 the ranking, and 5, 6 and 8 messages. The
 * network exchange runs in run on its own thread, started by startNetwork, and reports through
 * netResult. handleKey polls netResult in states 1 and 4, so progress advances only as often as
 * handleKey is called. run reads state to choose the name and writes state 6 on an exception.
 */
package menu;

import app.util.ScoreClient;
import app.util.TextInput;
import core.Display;
import core.GameData;
import gvl.Painter;
import gvl.Sprites;

public final class RankingScreen extends MenuBase implements Runnable
{
    /**
     * Current step of the flow; draw and handleKey switch on it, and run both reads and writes it
     * from its thread.
     */
    public int state;

    /**
     * Yes/no highlight of the result prompt, passed to drawYesNo; confirming while it is true
     * continues to submission, while false closes the screen with 99.
     */
    public boolean useSavedName;

    /**
     * Advances once per handleKey call in the waiting states and drives the progress pips.
     */
    private int animTick;

    /**
     * Ranking page, 0 or 1.
     */
    private int scoreTab;

    private TextInput nameInput;

    /**
     * Created on the first run and reused by later runs.
     */
    private ScoreClient network;

    // 0 pending, 1 failed, 2 done, 3 name registration refused
    private int netResult;

    private long startTime;



    private void startNetwork()
    {
        // Keeps the time of the first attempt; later retries leave it unchanged.
        if (startTime <= 0L) startTime = System.currentTimeMillis();
        // Cleared before the thread starts, so the poll in handleKey does not act on the previous
        // attempt's outcome.
        netResult = 0;
        new Thread(this).start();
    }

    public final void draw()
    {
        // Every state except the ranking draws the score panel first, so the popups below are
        // drawn over it.
        if (state != 2) drawResult(Display.centerX - 70, Display.centerY - 60, 140, 140);

        switch (state) {

            case 0:
            default:
                break;
            case 2:
                drawRanking(Display.centerX - 80, 20, 160, 180);
                break;

            case 3:
                drawNameEntry(Display.centerX - 75, Display.centerY - 42, 150, 102);
                break;

            case 5:
				drawMessage(Display.textData.get(44), Display.centerX - 75, Display.centerY - 40 + 12, 150, 56);
				break;

            case 7:
				// The saved name is placed between two text entries to form the confirmation
				// message.
				drawMessage(Display.textData.get(48)+" "+GameData.playerName+Display.textData.get(49), Display.centerX - 75, Display.centerY - 40 + 12, 150, 56);
				break;

            case 8:
				drawMessage(Display.textData.get(47), Display.centerX - 75, Display.centerY - 40 + 12, 150, 56);
				break;

            case 6:
				drawMessage(Display.textData.get(45), Display.centerX - 75, Display.centerY - 30 + 12, 150, 36);
				break;

            case 1:
			case 4:
                drawWaiting(Display.centerX - 40, Display.centerY - 20);
                break;
        }
    }

	private static void drawMessage(String text, int x, int y, int w, int h)
	{
		MenuBase.drawBorderedBox(x, y, w, h, 5841974);
		Painter.drawTextBox(text, x + 10, y + 10, w - 20, 4, 4);
	}

    private void drawNameEntry(int x, int y, int w, int h)
    {
		MenuBase.drawBorderedBox(x, y, w, h, 5841974);
		Painter.drawTextBox(Display.textData.get(46), x + w / 2, y + 6, w - 10, 17, 4);
		Painter.fillRect(x + 7, y + h - 22, w - 14, 11, 8405056);
		// Shows the name in capitalized form, which is also the form run registers.
		Painter.drawString(nameInput.getCapitalized(), x + w / 2, y + h - 19, 17);
		Sprites.drawFrameAnchored(TitleScreen.uiSheet, Display.width, Display.height, 14, 40);
    }

    private void drawWaiting(int x, int y)
    {
        MenuBase.drawBorderedBox(x, y, 80, 32, 5841974);
        Painter.drawString(Display.textData.get(50), x + 40, y + 5, 17);
        for(int i = 0 ; i < 10 ; i ++)
        {
            // Pips fill from the left as animTick % 10 runs from 0 to 9, then start over: animTick
            // 13 gives 3, filling pips 0 to 3.
            if(animTick % 10 >= i)
                Sprites.drawFrameAnchored(TitleScreen.uiSheet, x+10+i*6, y+17, 7, 20);
        	else
				Sprites.drawFrameAnchored(TitleScreen.uiSheet, x+10+i*6, y+17, 8, 20);
        }

        Sprites.drawFrameAnchored(TitleScreen.uiSheet, Display.width, Display.height, 14, 40);
    }

    public final int handleKey(int key)
    {
        switch (state) {

            case 0:
                switch (key) {

                    case -5:
                    case 53:
                        // A stored name skips entry and asks for confirmation in state 7;
                        // otherwise a fresh TextInput starts empty for state 3.
                        if (useSavedName) {
                            if (GameData.playerName.length() > 0) {
                                state = 7;
                            } else {
                                String initialName = "";
                                nameInput = new TextInput(initialName, 8, 12);
                                state = 3;
                            }
                        } else {
                            return 99;
                        }
                        break;

                    case -3:
                    case -4:
                        useSavedName = !useSavedName;
                        break;
                }
                break;

            case 1:
			case 4:
                animTick++;

                // A finished run sets the next state. Success goes straight to the ranking after
                // the saved-name path (state 1), or to a confirmation message after a new
                // registration (state 4). A refused name leads to 5 and any other failure to 6.
                if (netResult != 0) {
                    if (netResult == 2) {
                        if (state == 1) {
                            state = 2;
                        } else {
                            state = 8;
                        }
                    } else if (netResult == 3) {
                        state = 5;
                    } else {
                        state = 6;
                    }
                }
                // The back keys are checked after the result, so they take effect even when a
                // result arrived on the same call.
                switch (key) {
                    case -8:
                    case -7:
                        state = 6;
                        break;
                }
                break;

            case 2:
                switch (key) {
                    case -3:
                        // Adding 2 before subtracting 1 keeps the value non-negative: tab 0 goes
                        // to 1, tab 1 goes to 0.
                        scoreTab = (scoreTab + 2 - 1) % 2;
                        break;

                    case -4:
                        scoreTab = (scoreTab + 1) % 2;
                        break;

                    case -8:
                    case -7:
                        return 99;
                }
                break;

            case 3:
                int result;
                // A TextInput result of 2 starts the upload under state 4 with the typed name, 1
                // returns to the prompt, and other values keep editing.
                if ((result = nameInput.handleKey(key)) == 2) {
                    state = 4;
                    startNetwork();
                } else if (result == 1) {
                    state = 0;
                    break;
                }
                break;

            case 7:
                if (key == -5 || key == 53) {
                    state = 1;
                    startNetwork();
                }
                break;

			case 5:
                if (key == -5 || key == 53) {
                    // Going back to state 3 reuses the existing TextInput, so the refused text is
                    // still there to edit.
                    state = 3;
                }
                break;

			case 6:
                if (key == -5 || key == 53) {
                    // After a failure, a player with a stored name returns to the prompt and one
                    // without goes to name entry.
                    if (GameData.playerName.length() > 0) {
                        state = 0;
                    } else {
                        state = 3;
                    }
                }
                break;
            case 8:
                if (key == -5 || key == 53) {
                    state = 2;
                }
                break;
        }

        return 0;
    }

    private void drawResult(int x, int y, int w, int h)
    {
        drawScoreFrame(x, y, w, h);
        Painter.drawRect(x + 10, y + 33, w - 20, 30, 1, 6299680);
        Sprites.drawFrameAnchored(TitleScreen.uiSheet, x + 12, y + 25, 15, 20);
        Painter.drawNumber(x + 125, y + 48, GameData.score, 8, 1);
        Painter.drawTextBox(Display.textData.get(6), x + 10, y + 70, w - 16, 4, 5);
        MenuBase.drawYesNo(x + w / 2 - 30, y + h - 30, 60, useSavedName);
    }

    private void drawRanking(int x, int y, int w, int h)
    {
        drawScoreFrame(x, y, w, h);
        for (int i = 0; i < 4; i++) {
            int index;
            // Page scoreTab shows indices 4*tab to 4*tab+3, so tab 1 covers ranks 5 to 8. Entries
            // past readRecordCount are skipped.
            if ((index = i + scoreTab * 4) < network.readRecordCount()) {
                // Ranks are 1-based: index 4 on page 1 prints as 5th.
                Painter.drawString((index + 1) + ordinalSuffix(index + 1), x + 27, y + 17 + 30 * i, 20);
                Painter.drawString(network.getRecordName(index), x + 135, y + 17 + 30 * i, 24);
                Painter.drawString(network.getRecordValue(index, 0) + " pts", x + 135, y + 27 + 30 * i, 24);
            }
            if (i != 3) Painter.drawHLine(x + 26, y + 40 + 30 * i, 109, 0xffe5b1);
        }
        Painter.fillRect(x + 23, y + 130, 117, 28, 5905693);

        // The player's own rank is read from the client; 12 prints as 12th.
        int myRank = network.readResultCount();
        Painter.drawString(myRank + ordinalSuffix(myRank), x + 27, y + 135, 20);
        Painter.drawString(GameData.playerName, x + 135, y + 135, 24);
        Painter.drawString(GameData.score + " pts", x + 135, y + 145, 24);

        MenuBase.drawCounter(Display.centerX, y + 164, scoreTab, 1);
        Sprites.drawFrameAnchored(TitleScreen.uiSheet, x + w, y + h, 14, 40);
    }

    private static void drawScoreFrame(int x, int y, int w, int h)
    {
        TitleScreen.drawFrame(x, y, w, h);
        Sprites.drawFrame(TitleScreen.fontSheet, x + w / 2 + 2, y, 20);
    }

    private static String ordinalSuffix(int n)
    {
        // The last digit picks the suffix, except in 11th to 13th, 111th and so on.
        switch (n % 100 / 10 == 1 ? 0 : n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
        }
        // Reached for last digits 0 and 4 to 9 and for the teens: 13 gives selector 0 and "th",
        // while 23 gives 3 and "rd".
        return "th";
    }

    public final void close()
    {
    }

    // Registers the name if needed, submits the score and loads the ranking.
    public final void run()
    {
        try {
            if (network == null) network = new ScoreClient();

            // State 4 means a newly typed name that must be registered; any other state uses the
            // stored name.
            String playerName = state == 4 ? nameInput.getCapitalized() : GameData.playerName;

			// The server address comes from the application property Ranking-Server; a failed
			// connect ends the attempt with netResult 1.
			boolean connect = network.connect(playerName, 1272, "1000", Display.midlet.getAppProperty("Ranking-Server"), 11014);
            if (!connect) {
                network.disconnect();
                netResult = 1;
                return;
            }
            if (state == 4) {
                if (!network.registerPlayer((byte)1, playerName)) {
                    network.disconnect();
                    netResult = 1;
                    return;
                }

                // A non-zero status after registration is reported as netResult 3, which sends the
                // player back to name entry through state 5.
                if (network.readStatusByte() != 0) {
                    network.disconnect();
                    netResult = 3;
                    return;
                }
                // The name is stored and saved only after the status check passes, so later
                // attempts take the saved-name path through state 7.
                GameData.playerName = playerName;
                GameData.save();
            }

			// The score is added as value 0 before the record is submitted; a failed submit
			// disconnects and reports 1.
			boolean resultRequest = network.addLong(0, GameData.score).submitRecord("NONE", 0, 0);

		    if(!(resultRequest))
		    {
				network.disconnect();
				netResult = 1;
				return;
		    }

			network.addValueByte(0);

			network.addFlag(0, 0);

            // sendResult decides between failure (1) and success (2); drawRanking later reads the
            // records from this same client.
            if (!network.sendResult(0, 1, 1, 8))
			{
				netResult = 1;
			}
			else
			{
				netResult = 2;
			}
			network.disconnect();
			return;
        } catch (Exception e) {
            // An exception sets state 6 directly instead of netResult, so the failure message
            // appears without waiting for the poll.
            state = 6;
            network.disconnect();
			return;
        }
    }
}
