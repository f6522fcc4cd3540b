/*
 * Round-trips the saved game through GameData.save and load. Each value is changed between the two
 * calls, so an assertion passes only if load restored it. nextLevel and checkpoint are checked as
 * values that load derives: savedLevel 3 gives 4, and lives 7 give checkpoint 7. The stored record
 * is then altered, and load must reject it.
 */
package core;

import static org.junit.Assert.*;

import app.util.SoundManager;
import gvl.Random;
import org.junit.Test;

/** The save record "sbbdata": saved, cleared, loaded back; a tampered record is ignored. */
public class GameDataTest {
	@Test
	public void saveLoadAndTamper() throws Exception {
		Play.launch();
		Play.begin();
		Play.until(() -> Display.textData != null, 3000);
		GameData.savedLevel = 3;
		GameData.lives = 7;
		GameData.score = 1234;
		GameData.soundOn = true;
		GameData.playerName = "Ann";
		GameData.setDifficulty(2);
		SoundManager.setVolume(4);
		GameData.save();
		GameData.reset();
		GameData.score = 0;
		GameData.playerName = "";
		GameData.setDifficulty(4);
		SoundManager.setVolume(1);
		GameData.load();
		assertEquals(3, GameData.savedLevel);
		assertEquals(4, GameData.nextLevel);
		assertEquals(7, GameData.lives);
		assertEquals(7, GameData.checkpoint);
		assertEquals(1234, GameData.score);
		assertTrue(GameData.soundOn);
		assertEquals("Ann", GameData.playerName);
		assertEquals(2, GameData.getDifficulty());
		assertEquals(100, Display.frameDelay);
		assertEquals(4, SoundManager.getVolume());

		byte[] record = Random.loadRecord("sbbdata");
		// Flipping the low bit of byte 5 changes the data but keeps its length. Score is set to 5
		// first, so a value of 5 after load shows that nothing was read from the record.
		record[5] ^= 1;
		Random.saveRecord("sbbdata", record, record.length);
		GameData.score = 5;
		GameData.load();
		assertEquals("a tampered record is ignored", 5, GameData.score);
	}
}
