package game;

import gvl.Sprite;
import gvl.Sprites;

/**
 * Something on the map, in one cell of 17 by 17 pixels at col, row (y grows downward). GameLevel
 * ticks the actors in view every frame. While no actor holds the hero it updates the active ones:
 * the first of them in a frame moves the hero on its flight, and each acts when the hero touches
 * its cell.
 */
class Actor {
	static GameLevel level;
	static Sprite objects;
	static Hero hero;
	private static int movedFrame;

	int col, row;
	/** The top of the cell in distance units (60 a pixel): the actor is active once the view's bottom passes it. */
	int activeAt;
	int x, y;

	Actor(int col, int row) {
		this.col = col;
		this.row = row;
		x = col * 17;
		y = row * 17;
		activeAt = y * 60; }

	/** The actors draw from the object sheet; jewels come from it too, so the jewel sheet is not kept. */
	static void init(GameLevel gameLevel, Sprite objectSheet, Sprite jewelSheet, Hero theHero) {
		level = gameLevel;
		objects = objectSheet;
		hero = theHero;
		movedFrame = -1; }

	static void reset() {
		level = null;
		objects = null;
		hero = null; }

	/** Every frame while in view. */
	void tick() {}

	/** While the hero flies free. */
	void update() {
		if (level.getFrameCount() != movedFrame) {
			movedFrame = level.getFrameCount();
			hero.fly(movedFrame); }
		int heroY = hero.distance / 60;
		if (hero.x >= x && hero.x < x + 17 && heroY >= y && heroY < y + 17) { touched(); } }

	/** The hero is in this cell. */
	void touched() {}

	/** Fire, up or down while this actor holds the hero. */
	void onInput() {}

	void draw() {}

	/** Draws frame of the object sheet at the cell's centre. */
	final void drawObject(int frame) { Sprites.drawFrame(objects, x + 8, y + 8, frame); }

	void shiftRows(int rows) {
		row += rows;
		y += rows * 17;
		activeAt += rows * 17 * 60; } }
