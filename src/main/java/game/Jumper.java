package game;

/**
 * A spring: it shoots the hero up again, a full shot when high, half of one when not.
 */
class Jumper extends Actor {
	private final boolean high;

	Jumper(int col, int row, boolean high) {
		super(col, row);
		this.high = high; }

	void touched() {
		if (hero.from != this) { hero.launch(this, high ? Player2.targetRowLimit : Player2.targetRowLimit / 2); } }

	void draw() { drawObject(high ? 12 : 13); } }
