/*
 * Runs the online ranking screen as a state machine driven by handleKey, with a worker thread
 * doing the network exchange. State 0 asks whether to submit; with a saved name it moves to 7,
 * otherwise to name entry in 3. States 1 and 4 wait while run submits the score, and state 4 also
 * registers the typed name, then writes result. handleKey polls result and moves to the ranking in
 * 2, to 8 after a new registration, to 5 when the name is refused, or to 6 on failure. paint draws
 * the panel for the current state.
 */
package menu;

import app.util.Draw;
import app.util.GaugeRenderer;
import app.util.ScoreClient;
import app.util.TextInput;
import core.GameMain;
import core.GameState;

public class RankingMenu extends Menu implements Runnable {
   public boolean confirmed;
   /**
    * Read by both the UI and the worker thread, hence volatile.
    */
   public volatile int state;
   private int tick;
   private int page;
   private int cursor = 0;
   private TextInput nameInput;
   private ScoreClient client;
   /**
    * Worker outcome: 0 pending, 1 failure, 2 done, 3 name refused.
    */
   private volatile int result;

   void startWorker() {
      // Cleared before the thread starts so an earlier outcome is not taken as this one's;
      // priority 1 is Thread.MIN_PRIORITY.
      this.result = 0;
      Thread worker = new Thread(this);
      worker.setPriority(1);
      worker.start();
   }

   public void paint() {
      // The ranking screen draws its own frame instead of the start panel.
      if (this.state != 2) {
         this.drawStart(GameMain.centerX - 90, GameMain.centerY - 90, 180, 180);
      }

      switch(this.state) {
      case 1:
      case 4:
         this.drawLevelMeter(GameMain.centerX - 45, GameMain.centerY - 20);
         break;
      case 2:
         this.drawRanking(GameMain.centerX - 85, GameMain.centerY - 90, 160, 190);
         break;
      case 3:
         this.drawRegister(GameMain.centerX - 75, GameMain.centerY - 77, 150, 154);
         break;
      case 5:
         this.drawMessage(GameMain.texts.getText(44), GameMain.centerX - 75, GameMain.centerY - 40 + 12, 150, 56);
         break;
      case 6:
         this.drawMessage(GameMain.texts.getText(45), GameMain.centerX - 75, GameMain.centerY - 30 + 12, 150, 48);
         break;
      case 7:
         this.drawMessage(GameMain.texts.getText(48) + ' ' + GameState.playerName + GameMain.texts.getText(49), GameMain.centerX - 75, GameMain.centerY - 40 + 12, 150, 56);
         break;
      case 8:
         this.drawMessage(GameMain.texts.getText(47), GameMain.centerX - 75, GameMain.centerY - 40 + 12, 150, 56);
         break;
      default:
         break;
      }

   }

   private void drawMessage(String message, int x, int y, int width, int height) {
      Menu.drawBox(x, y, width, height, 5841974);
      Draw.drawWrapped(message, x + 10, y + 10, width - 20, 4, 4);
   }

   private void drawRegister(int x, int y, int width, int height) {
      Menu.drawBox(x, y, width, height, 5841974);
      Draw.drawWrapped(GameMain.texts.getText(46), x + width / 2, y + 6, width - 10, 17, 4);
      Draw.fillRect(x + 7, y + height - 16, width - 14, 11, 8405056);
      Draw.drawString(this.nameInput.getCapitalized(), x + width / 2, y + height - 13, 17);
      GaugeRenderer.drawFrame(MenuGraphics.icons, GameMain.screenWidth, GameMain.screenHeight, 14, 40);
      int keyboardOffset = 32;
      // The grid covers 36 characters in three rows of 12; the last entry is the REGISTER row.
      String[] keys = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "REGISTER"};
      Draw.drawPanel(x + 22, y + height - keyboardOffset - 27, width - 38, 40, 2, 0);
      if (this.tick % 4 < 2) {
         // Cursor values 36 to 47 all stand for the REGISTER row; cursor / 12 is 3 there, which
         // lines the bar up with the label 27 pixels down.
         if (this.cursor < 36) {
            Draw.fillRect(x + 24 + this.cursor % 12 * 9, y + height - keyboardOffset - 25 + this.cursor / 12 * 9, 9, 9, 8405056);
         } else {
            Draw.fillRect(x + 20 + 24, y + height - keyboardOffset - 25 + this.cursor / 12 * 9, 62, 9, 8405056);
         }
      }

      for(int index = 0; index < 36; ++index) {
         Draw.drawString(keys[index], x + 29 + index % 12 * 9, y + height - keyboardOffset - 24 + index / 12 * 9, 17);
      }

      Draw.drawString(keys[36], x + width / 2, y + height - keyboardOffset - 24 + 27, 17);
   }

   private void drawLevelMeter(int x, int y) {
      Menu.drawBox(x, y, 90, 32, 5841974);
      Draw.drawString(GameMain.texts.getText(50), x + 45, y + 5, 17);

      for(int index = 0; index < 10; ++index) {
         // Uses frame 7 for cells 0 to tick % 10 and frame 8 for the rest: tick 13 gives frame 7
         // on cells 0 to 3.
         if (this.tick % 10 >= index) {
            GaugeRenderer.drawFrame(MenuGraphics.icons, x + 10 + index * 6, y + 17, 7, 20);
         } else {
            GaugeRenderer.drawFrame(MenuGraphics.icons, x + 10 + index * 6, y + 17, 8, 20);
         }
      }

      GaugeRenderer.drawFrame(MenuGraphics.icons, GameMain.screenWidth, GameMain.screenHeight, 14, 40);
   }

   public int handleKey(int keyCode) {
      switch(this.state) {
      case 0:
         switch(keyCode) {
         case -5:
         case 53:
            if (this.confirmed) {
               if (GameState.playerName.length() > 0) {
                  this.state = 7;
               } else {
                  this.nameInput = new TextInput("", 8, 12);
                  this.state = 3;
               }
            } else {
               // Declining returns 99, as closing the ranking screen does.
               return 99;
            }
            break;
         case -4:
         case -3:
            this.confirmed = !this.confirmed;
            break;
         default:
            break;
         }
         break;
      case 1:
      case 4:
         ++this.tick;
         // The outcome is checked on each key event before the key itself is handled, so an
         // outcome that has arrived is applied before a cancel in the same call.
         if (this.result != 0) {
            if (this.result == 2) {
               if (this.state == 1) {
                  this.state = 2;
               } else {
                  this.state = 8;
               }
            } else if (this.result == 3) {
               this.state = 5;
            } else {
               this.state = 6;
            }
         }

         switch(keyCode) {
         case -8:
         case -7:
            // Cancelling closes the connection and shows the failure state. The worker may not
            // have made the client yet.
            if (this.client != null) {
               this.client.disconnect();
            }
            this.state = 6;
            break;
         default:
            break;
         }
         break;
      case 2:
         switch(keyCode) {
         case -8:
         case -7:
            return 99;
         case -4:
            // Two pages of four rows, so ranks 1 to 8 can be shown.
            this.page = (this.page + 1) % 2;
            break;
         case -3:
            // Adding 2 before subtracting keeps the modulo non-negative: page 0 goes to 1.
            this.page = (this.page + 2 - 1) % 2;
            break;
         default:
            break;
         }
         break;
      case 3:
         ++this.tick;
         if (keyCode == -5) {
            // Select on a character cell appends it in lower case and is swallowed; on the
            // REGISTER row it stays -5, so TextInput returns 2 with text or 1 when empty.
            if (this.cursor < 26) {
               this.nameInput.appendChar(97 + this.cursor);
               keyCode = -99;
            } else if (this.cursor < 36) {
               this.nameInput.appendChar(48 + (this.cursor - 26));
               keyCode = -99;
            }
         } else if (keyCode == -3) {
            // The cursor wraps over 48 cells, 4 rows of 12: left from 0 gives 47 and up from 0
            // gives 36, the REGISTER row.
            this.cursor = (this.cursor + 48 - 1) % 48;
            keyCode = -99;
         } else if (keyCode == -4) {
            this.cursor = (this.cursor + 48 + 1) % 48;
            keyCode = -99;
         } else if (keyCode == -1) {
            this.cursor = (this.cursor + 48 - 12) % 48;
            keyCode = -99;
         } else if (keyCode == -2) {
            this.cursor = (this.cursor + 48 + 12) % 48;
            keyCode = -99;
         } else if (keyCode >= 97 && keyCode <= 122 || keyCode >= 48 && keyCode <= 57) {
            keyCode = -99;
         }

         int inputResult = this.nameInput.handleKey(keyCode);
         if (inputResult == 2) {
            // State 4 is set first: the worker reads it to register the typed name.
            this.state = 4;
            this.startWorker();
            this.tick = 0;
         } else if (inputResult == 1) {
            // Confirming an empty name returns to the start question.
            this.state = 0;
            this.tick = 0;
         }
         break;
      case 5:
         if (keyCode == -5 || keyCode == 53) {
            this.state = 3;
         }
         break;
      case 6:
         if (keyCode == -5 || keyCode == 53) {
            // After a failure, a saved name leads back to the start question and a missing one
            // back to name entry.
            if (GameState.playerName.length() > 0) {
               this.state = 0;
            } else {
               this.state = 3;
            }
         }
         break;
      case 7:
         if (keyCode == -5 || keyCode == 53) {
            // The worker starts while state is still 7, so run uses the saved name and skips
            // registration.
            this.startWorker();
            this.state = 1;
         }
         break;
      case 8:
         if (keyCode == -5 || keyCode == 53) {
            this.state = 2;
         }
         break;
      default:
         break;
      }

      return 0;
   }

   private void drawStart(int x, int y, int width, int height) {
      this.drawFrame(x, y, width, height);
      Draw.drawPanel(x + 10, y + 33, width - 20, 44, 1, 6299680);
      GaugeRenderer.drawFrame(MenuGraphics.icons, x + 77, y + 25, 15, 20);
      Draw.drawNumber(x + 165, y + 60, GameState.score, 8, 1);
      Draw.drawWrapped(GameMain.texts.getText(6), x + 10, y + 82, width - 16, 4, 5);
      Menu.drawYesNo(x + width / 2 - 30, y + height - 30, 60, this.confirmed);
   }

   private void drawRanking(int x, int y, int width, int height) {
      this.drawFrame(x, y, width, height);

      for(int index = 0; index < 4; ++index) {
         int recordIndex = index + this.page * 4;
         // Rows past the count in the reply are left empty, but their separator lines are still
         // drawn.
         if (recordIndex < this.client.readRecordCount()) {
            // Example: page 1, row 2 gives record index 6 and the label "7th".
            Draw.drawString(recordIndex + 1 + ordinalSuffix(recordIndex + 1), x + 27, y + 22 + 30 * index, 20);
            Draw.drawString(this.client.getRecordName(recordIndex), x + 135, y + 22 + 30 * index, 24);
            Draw.drawString(this.client.getRecordValue(recordIndex, 0) + " pts", x + 135, y + 32 + 30 * index, 24);
         }

         if (index != 3) {
            Draw.drawHLine(x + 26, y + 40 + 30 * index, 109, 16770481);
         }
      }

      Draw.fillRect(x + 23, y + 130, 117, 28, 5905693);
      // The int at offset 3 of the last reply is shown beside the player's own name and score.
      int resultCount = this.client.readResultCount();
      Draw.drawString(resultCount + ordinalSuffix(resultCount), x + 27, y + 135, 20);
      Draw.drawString(GameState.playerName, x + 135, y + 135, 24);
      Draw.drawString(GameState.score + " pts", x + 135, y + 145, 24);
      drawPageIndicator(GameMain.centerX, y + 164, this.page, 1);
      GaugeRenderer.drawFrame(MenuGraphics.icons, x + width, y + height, 14, 40);
   }

   private void drawFrame(int x, int y, int width, int height) {
      MenuGraphics.drawWindow(x, y, width, height);
      GaugeRenderer.draw(MenuGraphics.header, x + width / 2 + 2, y, 20);
   }

   private static String ordinalSuffix(int n) {
      // 11th, 12th and 13th take "th"
      int lastTwo = n % 100;
      if (lastTwo >= 11 && lastTwo <= 13) {
         return "th";
      }

      // Example: 112 gives "th", 22 gives "nd", 101 gives "st".
      switch(n % 10) {
      case 1:
         return "st";
      case 2:
         return "nd";
      case 3:
         return "rd";
      default:
         return "th";
      }
   }

   public void onEnter() {
   }

   /**
    * Sequence: connect, register when in state 4, submit the score, then call sendResult to fetch
    * the ranking. Every early exit, an exception too, disconnects and sets result.
    */
   public void run() {
      try {
         this.client = new ScoreClient();
         // State 4 means a name was just typed, so that name is sent and registered; otherwise the
         // saved name is used.
         String playerName = this.state == 4 ? this.nameInput.getCapitalized() : GameState.playerName;
         // networkBusy is raised only around the blocking connect.
         GameMain.networkBusy = true;
         boolean connected = this.client.connect(playerName, 1272, "PASS", "scores.example", 11014);
         GameMain.networkBusy = false;
         if (!connected) {
            this.client.disconnect();
            this.result = 1;
            return;
         }

         if (this.state == 4) {
            if (!this.client.registerPlayer((byte)1, playerName)) {
               this.client.disconnect();
               this.result = 1;
               return;
            }

            // A nonzero byte after the status means the name was refused; result 3 sends the UI to
            // state 5.
            if (this.client.readStatusByte() != 0) {
               this.client.disconnect();
               this.result = 3;
               return;
            }

            // The name is saved only after the registration is accepted.
            GameState.playerName = playerName;
            GameState.save();
         }

         // Queues the score as entry 0 and submits it under the name "NONE".
         boolean submitted = this.client.addLong(0, (long)GameState.score).submitRecord("NONE", 0, 0);
         if (!submitted) {
            this.client.disconnect();
            this.result = 1;
            return;
         }

         // One column value and one flag are queued, so a successful sendResult leaves the client
         // with one column for getRecordValue.
         this.client.addValueByte(0);
         this.client.addFlag(0, 0);
         boolean resultSent = this.client.sendResult(0, 1, 1, 8);
         if (!resultSent) {
            this.result = 1;
         } else {
            this.result = 2;
         }

         // Disconnecting keeps the last reply in the client's reader, which drawRanking reads
         // afterwards.
         this.client.disconnect();
      } catch (Exception e) {
         GameMain.networkBusy = false;
         this.client.disconnect();
         this.result = 1;
      }

   }
}
