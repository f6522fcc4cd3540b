/*
 * Tests that drive TextInput with keypad codes and check the capitalized text it builds and the
 * codes handleKey returns. The type helper sets up every input in the first two tests the same
 * way, so those assertions depend on its limit of three characters.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Keypad text entry: multi-tap letters, digits, the length limit, delete, confirm and cancel. */
public class TextInputTest {
	/**
	 * Starts empty with room for three characters, so four digits in mode 11 keep only "123".
	 */
	private static TextInput type(int mode, int... keys) {
		TextInput input = new TextInput("", 3, mode);
		for (int key : keys) { input.handleKey(key); }
		return input; }

	@Test
	public void multiTapCyclesLettersAndTheDigitInMode12() {
		assertEquals("C", type(12, 50, 50, 50).getCapitalized());
		assertEquals("2", type(12, 50, 50, 50, 50).getCapitalized());
		assertEquals("A", type(12, 50, 50, 50, 50, 50).getCapitalized());
		assertEquals("S", type(12, 55, 55, 55, 55).getCapitalized());
		// -4 ends the current letter, so the second 50 starts a new one.
		assertEquals("AA", type(12, 50, -4, 50).getCapitalized());
		assertEquals("A0", type(12, 50, 48).getCapitalized());
		TextInput appended = type(12, 50);
		appended.appendChar(98);
		appended.handleKey(50);
		assertEquals("an appended character ends the letter", "AbA", appended.getCapitalized());
	}

	@Test
	public void modesAndLimits() {
		// In mode 10 the fourth tap wraps back to A with no digit, and 48 adds nothing.
		assertEquals("A", type(10, 50, 50, 50, 50).getCapitalized());
		assertEquals("", type(10, 48).getCapitalized());
		assertEquals("123", type(11, 49, 50, 51, 52).getCapitalized());
		// -8 removes the last character.
		assertEquals("AD", type(12, 50, 51, 52, -8).getCapitalized());
	}

	@Test
	public void confirmAndCancel() {
		TextInput empty = new TextInput("", 8, 12);
		// With empty text, both -5 and -8 return 1.
		assertEquals(1, empty.handleKey(-5));
		assertEquals(1, empty.handleKey(-8));
		TextInput name = new TextInput("bo", 8, 12);
		assertEquals("Bo", name.getCapitalized());
		assertEquals(2, name.handleKey(-5));
		// -7 returns 0 and deletes a character.
		assertEquals(0, name.handleKey(-7));
		assertEquals("B", name.getCapitalized());
	}
}
