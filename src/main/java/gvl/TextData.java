package gvl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The game's string table: a UTF-8 text file with one string a line; "\n" in a line stands for a
 * line break.
 */
public final class TextData {
	private String[] texts;

	public TextData(String path) {
		try {
			String all = new String(Random.loadResource(path), "UTF-8");
			int count = 1;
			for (int i = all.indexOf('\n'); i >= 0; i = all.indexOf('\n', i + 1)) { count++; }
			texts = new String[count];
			int start = 0;
			for (int i = 0; i < count; i++) {
				int end = all.indexOf('\n', start);
				if (end < 0) { end = all.length(); }
				texts[i] = unescape(all.substring(start, end));
				start = end + 1; } }

		catch (UnsupportedEncodingException e) { throw new RuntimeException(e.toString()); } }

	private static String unescape(String line) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') { s.append('\n'); i++; }
			else if (c != '\r') { s.append(c); } }
		return s.toString(); }

	public String get(int index) { return texts[index]; } }
