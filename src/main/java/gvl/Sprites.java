package gvl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads and draws sprite sheets. A .pzx file holds a frame count (one byte), then for each frame
 * its x, y, width, height, pivot x and pivot y (big-endian shorts), then the sheet as a PNG.
 */
public final class Sprites {
	public static Sprite load(String path) {
		try {
			byte[] data = Random.loadResource(path);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			Sprite sprite = new Sprite();
			sprite.frames = new Sprite.Frame[in.readUnsignedByte()];
			for (int i = 0; i < sprite.frames.length; i++) {
				Sprite.Frame f = new Sprite.Frame();
				f.x = in.readShort();
				f.y = in.readShort();
				f.size[0] = in.readShort();
				f.size[1] = in.readShort();
				f.pivotX = in.readShort();
				f.pivotY = in.readShort();
				sprite.frames[i] = f; }
			int offset = 1 + sprite.frames.length * 12;
			sprite.image = Image.createImage(data, offset, data.length - offset);
			return sprite; }

		catch (IOException e) { throw new RuntimeException(path + ": " + e); } }

	/** Draws the frame with its pivot at x, y. */
	public static void drawFrame(Sprite s, int x, int y, int frame) {
		Sprite.Frame f = s.frames[frame];
		drawFrameAnchored(s, x - f.pivotX, y - f.pivotY, frame, Graphics.TOP | Graphics.LEFT); }

	/** Draws the frame placed by a Graphics anchor, as drawImage places an image. */
	public static void drawFrameAnchored(Sprite s, int x, int y, int frame, int anchor) {
		Sprite.Frame f = s.frames[frame];
		if (f.size[0] > 0 && f.size[1] > 0) {
			Painter.g.drawRegion(s.image, f.x, f.y, f.size[0], f.size[1], 0, x, y, anchor); } }

	/** Repeats the frame from x to the right edge of the screen, top-left at each step. */
	public static void drawTile(Sprite s, int x, int y, int frame) {
		int w = s.frames[frame].getWidth();
		for (int right = Painter.g.getClipX() + Painter.g.getClipWidth(); x < right; x += w) {
			drawFrameAnchored(s, x, y, frame, Graphics.TOP | Graphics.LEFT); } }

	public static int frameHeight(Sprite s, int frame) { return s.frames[frame].getHeight(); } }
