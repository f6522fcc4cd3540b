package game;

import core.Display;

/**
 * Blows up at a touch, knocking the hero down; value is the blast's push (300 when 0).
 */
class Bomb extends Actor {
	private final int push;
	private boolean blown;

	Bomb(int col, int row, long value) {
		super(col, row);
		push = value > 0 ? (int)value : Hero.KNOCK; }

	void touched() {
		if (!blown) {
			blown = true;
			hero.knock(push);
			Display.setFlash(2); } }

	void draw() {
		if (!blown) { drawObject(14); } } }
