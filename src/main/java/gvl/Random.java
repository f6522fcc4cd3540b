package gvl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Random numbers, plus the byte-level storage the game needs: records in the phone's record store
 * and resources read from the jar.
 */
public final class Random {
	private static final java.util.Random random = new java.util.Random();

	/** 0 to n - 1. */
	public static int nextInt(int n) { return random.nextInt(n); }

	public static int next() { return random.nextInt(); }

	/** Keeps the first len bytes of data as the only record of the named store. */
	public static void saveRecord(String name, byte[] data, int len) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			if (store.getNumRecords() == 0) { store.addRecord(data, 0, len); }
			else { store.setRecord(1, data, 0, len); } }
		finally { store.closeRecordStore(); } }

	/** The record saveRecord kept, or null when there is none. */
	public static byte[] loadRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try { return store.getRecord(1); }
			finally { store.closeRecordStore(); } }
		catch (Exception e) { return null; } }

	/** The bytes of a resource in the jar, such as "/s00.map". */
	public static byte[] loadResource(String path) {
		InputStream in = Random.class.getResourceAsStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); }
			in.close();
			return out.toByteArray(); }
		catch (IOException e) { throw new RuntimeException(path + ": " + e); } } }
