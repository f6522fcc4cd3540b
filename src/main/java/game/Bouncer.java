package game;

/**
 * A bumper: facing up it sends a falling hero back up as fast, facing down it sends a rising one
 * back down.
 */
class Bouncer extends Actor {
	private final boolean up;

	Bouncer(int col, int row, boolean up) {
		super(col, row);
		this.up = up; }

	void touched() {
		if (up ? hero.velocity > 0 : hero.velocity < 0) {
			hero.from = this;
			hero.velocity = -hero.velocity; } }

	void draw() { drawObject(up ? 6 : 7); } }
