package game;

import core.GameData;

/**
 * An item: kind 0 adds ten seconds, 1 a life (a bonus life in endless mode), 2 a mid-air jump.
 */
class Pickup extends Actor {
	private final int kind;
	private boolean taken;

	Pickup(int col, int row, int kind) {
		super(col, row);
		this.kind = kind; }

	void touched() {
		if (!taken) {
			taken = true;
			if (kind == 0) { GameData.health += 10000; }
			else if (kind == 2) { hero.jumpCharge++; }
			else if (level.levelIndex == -1) { GameData.bonus++; }
			else { GameData.lives++; } } }

	void draw() {
		if (!taken) { drawObject(15 + kind); } } }
