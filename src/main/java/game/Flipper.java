package game;

/**
 * Turns the flying hero sideways, to the right or to the left.
 */
class Flipper extends Actor {
	private final boolean right;

	Flipper(int col, int row, boolean right) {
		super(col, row);
		this.right = right; }

	void touched() { hero.drift = right ? 2 : -2; }

	void draw() { drawObject(right ? 4 : 3); } }
