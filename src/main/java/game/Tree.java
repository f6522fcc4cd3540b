package game;

import gvl.Sprite;
import gvl.Sprites;

/**
 * A tree beside row row in the forest level, one of three drawn on the level's background sheet
 * (frames 3 to 5).
 */
class Tree extends Actor {
	static Sprite tileImage;

	private final int kind;

	Tree(int row, int kind) {
		super(kind * 5, row);
		this.kind = kind; }

	void draw() { Sprites.drawFrame(tileImage, x, y, 3 + kind); } }
