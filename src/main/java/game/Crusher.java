package game;

/**
 * Opens and shuts, value frames each way (20 when 0); shut, it knocks the hero down.
 */
class Crusher extends Actor {
	private final int period;
	private int time;

	Crusher(int col, int row, long value) {
		super(col, row);
		period = value > 0 ? (int)value : 20; }

	void tick() { time = (time + 1) % (period * 2); }

	private boolean shut() { return time >= period; }

	void touched() {
		if (shut()) { hero.knock(Hero.KNOCK); } }

	void draw() { drawObject(shut() ? 11 : 10); } }
