package game;

import gvl.Sprite;
import gvl.Sprites;

/**
 * The boss of level 6. It climbs after the hero two pixels a frame, steps aside from the cells in its
 * way, and while the hero flies it keeps up to five rows below it.
 */
class Boss extends Actor {
	private Sprite sprite;

	Boss(int col, int row) { super(col, row); }

	void setSprite(Sprite s) { sprite = s; }

	void update() { move(y - 2); }

	void avoidTiles(Actor[][] tiles) {
		Actor[] line = tiles[row];
		for (int i = 0; line != null && i < line.length; i++) {
			if (line[i] != null && !(line[i] instanceof Player2) && line[i].x / 17 == x / 17) {
				x += x < 102 ? 17 : -17;
				return; } } }

	/** The boss has reached the hero's height. */
	boolean reachedPlayer(Actor[][] tiles) { return y <= hero.distance / 60; }

	void updatePhysics() { move(Math.min(y, hero.distance / 60 + 85)); }

	private void move(int newY) {
		y = newY;
		row = y / 17; }

	void draw() { Sprites.drawFrame(sprite, x + 8, y + 8, 0); } }
