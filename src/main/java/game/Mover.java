package game;

/**
 * Sweeps back and forth over value pixels (34 when 0), starting to the right or to the left, and
 * knocks the hero down.
 */
class Mover extends Actor {
	private final int home, range;
	private int step;

	Mover(int col, int row, long value, boolean right) {
		super(col, row);
		home = x;
		range = value > 0 ? (int)value : 34;
		step = right ? 1 : -1; }

	void tick() {
		x += step;
		if (x <= home - range || x >= home + range) { step = -step; } }

	void touched() { hero.knock(Hero.KNOCK); }

	void draw() { drawObject(5); } }
