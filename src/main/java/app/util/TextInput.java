/*
 * Edits a length-limited text from phone key codes. handleKey deletes on -7 or -8, ends a
 * character on -4, reports -5, and otherwise types: mode 11 appends digits, while modes 10 and 12
 * cycle through letters with repeated presses of one digit key. It returns 0 to keep editing, 1
 * when deleting or confirming with empty text, and 2 when confirming with text.
 */
package app.util;

public class TextInput {
   private StringBuffer text;
   private int maxLength;
   private int lastKey;
   private int repeatCount;
   private char lastChar;
   private int mode;

   public TextInput(String text, int maxLength, int mode) {
      this.text = new StringBuffer(text);
      this.maxLength = maxLength;
      this.mode = mode;
      this.repeatCount = 0;
      this.lastChar = ' ';
   }

   public String getCapitalized() {
      // Only the first character is upper-cased in the copy; the buffer itself is unchanged.
      StringBuffer result = new StringBuffer(this.text.toString());
      if (result.length() > 0) {
         result.setCharAt(0, Character.toUpperCase(this.text.charAt(0)));
      }

      return result.toString();
   }

   public int handleKey(int keyCode) {
      int lastIndex = this.text.length() - 1;
      if (keyCode != -7 && keyCode != -8) {
         if (keyCode == -4) {
            if (lastIndex >= 0) {
               // Setting lastKey to -4 ends the current character, so the next letter key appends
               // instead of cycling.
               this.lastKey = keyCode;
               this.repeatCount = 0;
            }
         } else if (keyCode == -5) {
            if (lastIndex >= 0) {
               return 2;
            }

            return 1;
         }

         // Multi-tap runs for keys 2 to 9 in mode 10 and 0 to 9 in mode 12.
         if ((this.mode != 10 || keyCode < 50 || keyCode > 57) && (this.mode != 12 || keyCode < 48 || keyCode > 57)) {
            if (this.mode == 11 && keyCode >= 48 && keyCode <= 57 && this.text.length() < this.maxLength) {
               this.text.append((char)keyCode);
            }
         } else {
            // multi-tap: each digit key cycles through its letters
            int baseChar = 65;
            int repeats = 3;
            switch(keyCode) {
            case 48:
               baseChar = 48;
               repeats = 0;
               break;
            case 49:
               baseChar = 49;
               repeats = 0;
               break;
            case 51:
               baseChar = 68;
               break;
            case 52:
               baseChar = 71;
               break;
            case 53:
               baseChar = 74;
               break;
            case 54:
               baseChar = 77;
               break;
            case 55:
               baseChar = 80;
               // Keys 7 and 9 cycle through four letters instead of three.
               repeats = 4;
               break;
            case 56:
               baseChar = 84;
               break;
            case 57:
               baseChar = 87;
               repeats = 4;
            }

            // Pressing a different key restarts the count.
            if (this.lastChar != baseChar) {
               this.repeatCount = 0;
            }

            this.lastChar = (char)baseChar;
            ++this.repeatCount;
            // Keys 0 and 1 have no letters (repeats 0), so mode 12 appends the digit at once and
            // never reaches the modulo.
            if (this.mode == 12 && repeats == 0) {
               if (this.text.length() < this.maxLength) {
                  this.text.append((char)baseChar);
                  this.lastKey = keyCode;
                  this.repeatCount = 0;
               }
            } else if (lastIndex >= 0 && this.lastKey == keyCode) {
               // Example, key 2 in mode 10: the first press appends 'A', the next ones replace it
               // with 'B', 'C', then 'A' again since (4 - 1) % 3 = 0.
               char newChar = (char)(baseChar + (this.repeatCount - 1) % repeats);
               // In mode 12 the press after the last letter gives the digit itself and restarts
               // the cycle: the fourth press of key 2 gives '2', the fifth 'A'.
               if (this.mode != 10 && this.mode == 12 && this.repeatCount - 1 == repeats) {
                  newChar = (char)keyCode;
                  this.repeatCount = 0;
               }

               this.text.setCharAt(lastIndex, newChar);
            } else if (this.text.length() < this.maxLength) {
               this.text.append((char)baseChar);
               this.lastKey = keyCode;
            }
         }

         return 0;
      } else if (lastIndex < 0) {
         return 1;
      } else {
         // Removes the last character.
         this.text.setLength(lastIndex);
         this.lastKey = keyCode;
         this.repeatCount = 0;
         return 0;
      }
   }

   /**
    * The appended character is finished, as after key -4, so the next letter key starts a new one.
    */
   public void appendChar(int charCode) {
      if (this.text.length() < this.maxLength) {
         this.text.append((char)charCode);
         this.lastKey = -4;
         this.repeatCount = 0;
      }

   }
}
