package game;

import core.GameData;
import gvl.Painter;

/**
 * A jewel. Taken, it counts as small, medium or large by its frame and sparkles in its colour.
 */
class Coin extends Actor {
	private final int frame, color;
	private int sparkle = -1;

	Coin(int col, int row, int frame, int color) {
		super(col, row);
		this.frame = frame;
		this.color = color; }

	void touched() {
		if (sparkle < 0) {
			sparkle = 6;
			switch ((frame - 52) % 3) {
				case 0: GameData.smallJewels++; break;
				case 1: GameData.mediumJewels++; break;
				default: GameData.largeJewels++; } } }

	void tick() {
		if (sparkle > 0) { sparkle--; } }

	void draw() {
		if (sparkle < 0) { drawObject(frame); }
		else if (sparkle > 0) { Painter.fillRect(x + 8 - sparkle, y + 8 - sparkle, sparkle * 2, sparkle * 2, color); } } }
