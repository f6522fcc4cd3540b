package game;

import core.Display;
import core.GameData;

/**
 * The goal flag: the first touch scores 100.
 */
class Goal extends Actor {
	private boolean reached;

	Goal(int col, int row) { super(col, row); }

	void touched() {
		if (!reached) {
			reached = true;
			GameData.stageScore += 100;
			Display.setFlash(1); } }

	void draw() { drawObject(9); } }
