package core;

import gvl.Random;
import app.util.SoundManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameData {

	/**********************************
	SAVEGAME DATA
	**********************************/

	public static int    savedLevel = -1;
	public static int    lives;
	public static int    score;
	public static boolean soundOn;
	public static boolean vibrationOn;
	private static int   difficulty = 4;
	public static String playerName = "";

	public static int nextLevel, coins, keys;

	// stage is the level music's track, 14 to 16: each level steps it, so from 16 the first plays 14.
	public static int  health, energy, timer, stage = 16;
	public static boolean paused;
	public static int  bonus, combo, checkpoint;
	public static int  spawnSeed;

	// Play state, not saved: the title menu's last item, story (true) or endless mode, the cheat
	// flag, the climb and its goal, and the stage tally that the game-over screen counts up.
	public static int lastMenuIndex;
	public static boolean mainMode, cheatUsed;
	public static int progress, progressGoal;
	public static int stageScore, totalScore, smallJewels, mediumJewels, largeJewels;

	/**
	 * A new game: no level cleared, the first one next, 5 lives and a checkpoint of 5 (what a
	 * level refills the lives to); score, difficulty and the other fields keep their values.
	 */
	public static void reset() {
		savedLevel   = -1;
		nextLevel    = 0;
		lives  = 5;
		checkpoint   = 5;
		soundOn      = false;
		vibrationOn  = false; }

	public static void save() {
		try {
			// Create a ByteArrayOutputStream.
			ByteArrayOutputStream by = new ByteArrayOutputStream();
			// Create a DataOutputStream wrapping the ByteArrayOutputStream.
			DataOutputStream dataOut = new DataOutputStream(by);
			// Field order here must match the read order in load.
			dataOut.writeInt(savedLevel);
			dataOut.writeInt(lives);
			dataOut.writeInt(score);
			dataOut.writeBoolean(soundOn);
			dataOut.writeBoolean(vibrationOn);
			dataOut.writeInt(SoundManager.getVolume());
			dataOut.writeInt(difficulty);
			dataOut.writeBoolean(SoundManager.isVibrationEnabled());
			dataOut.writeUTF(playerName);

			byte[] dataBytes = by.toByteArray();
			int len = dataBytes.length;

			// Add one byte for the XOR key and one for checksum.
			byte[] buf = new byte[len + 2];

			System.arraycopy(dataBytes, 0, buf, 0, len);

			// Generate a random XOR key.
			byte xorKey = (byte)Random.next();
			buf[len]     = xorKey;

			// Simple checksum.
			byte checksum = 12;

			// XOR encryption with key based on position and byte checksum.
			int i = 0;
			byte bufByte;
			for (; i < len; i++) {
				// The key is scaled by position and truncated to a byte, so byte 0 is never
				// changed.
				bufByte = (byte)(buf[i] ^ (xorKey * i));
				// % binds tighter than <<, so shifts cycle 0, 1, 2; for example, i=4 shifts by 1.
				// The checksum covers the encoded bytes.
				checksum ^= bufByte << i % 3;
				buf[i]              = bufByte; }

			buf[len + 1] = (byte)checksum;

			// Store the data.
			Random.saveRecord("sbbdata", buf, len + 2); }

		catch (Exception e) {} }


	public static void load() {
		try {
			// Read the saved game data.
			byte[] buf = Random.loadRecord("sbbdata");

			// A null record, or one shorter than two bytes, throws here or on the next read, and
			// the catch leaves every field untouched.
			int buflen = buf.length - 2;

			//----------------------------
			// XOR decryption
			//----------------------------

			byte xorKey = buf[buflen];
			byte checksum = 12;

			int i = 0;
			byte bufByte;
			for (; i < buflen; i++) {
				bufByte = buf[i];
				// The checksum is taken over the stored bytes before decoding, mirroring save.
				checksum ^= bufByte << i % 3;
				buf[i]              = (byte)(bufByte ^ (xorKey * i)); }

			// Abort if data was tampered with.
			if (buf[buflen + 1] != checksum) {
				return; }

			// Create a ByteArrayInputStream.
			ByteArrayInputStream by = new ByteArrayInputStream(buf);
			// Create a DataInputStream wrapping the ByteArrayInputStream.
			DataInputStream dataIn = new DataInputStream(by);
			savedLevel  = dataIn.readInt();
			nextLevel   = savedLevel + 1;
			lives       = dataIn.readInt();
			score       = dataIn.readInt();
			soundOn     = dataIn.readBoolean();
			vibrationOn = dataIn.readBoolean();
			SoundManager.setVolume(dataIn.readInt());
			difficulty = dataIn.readInt();
			setDifficulty(difficulty);
			SoundManager.setVibrationEnabled(dataIn.readBoolean());
			playerName = dataIn.readUTF();

			checkpoint = lives; }

		catch (Exception e) {} }

	public static void setDifficulty(int d) {
		// d=4 gives 80 ms per frame, and each step up takes 10 ms off, so d=6 gives 60.
		Display.frameDelay = 80 - ((d - 4) * 10);
		difficulty = d; }

	public static int getDifficulty() { return difficulty; } }
