package game;

/**
 * An enemy that walks after the hero; each chaser after the first of a chain walks after the one
 * before it. It knocks the hero down.
 */
class Chaser extends Actor {
	private final Chaser leader;

	Chaser(int col, int row, Chaser leader) {
		super(col, row);
		this.leader = leader; }

	void tick() {
		int target = leader != null ? leader.x : hero.x - 8;
		if (target != x) { x += target > x ? 1 : -1; } }

	void touched() { hero.knock(Hero.KNOCK); }

	void draw() { drawObject(8); } }
