package game;

import gvl.Painter;

/**
 * The "READY" banner under the first cannon. It holds the hero, aimed up at that cannon, until
 * GameLevel lets go of it.
 */
class Banner extends Actor {
	Banner(int col, int row) { super(col, row); }

	void start() {
		hero.hold(this);
		hero.launch(this, Player2.targetRowLimit);
		level.setCurrentActor(this); }

	void draw(int stateTimer) {
		if (level.getCurrentActor() == this) { hero.draw(); }
		Painter.drawString(stateTimer < 18 ? "READY" : "GO!", x + 8, y + 20, 17); } }
