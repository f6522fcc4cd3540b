package game;

import core.GameData;

/**
 * A cannon. It catches the hero, holds it until fire or until its fuse (value frames, 60 when 0)
 * burns down, and shoots it straight up as high as targetRowLimit. The start cannon, the
 * topmost of a story map, shoots it up with no end, out of the level.
 */
class Player2 extends Actor {
	/** How high a shot goes, in distance units. */
	static int targetRowLimit;

	private final int fuse;
	private int held;
	private boolean start;

	Player2(int col, int row, long value) {
		super(col, row);
		fuse = value > 0 ? (int)value : 60; }

	void markStart() { start = true; }

	/** Catches the hero, unless this cannon shot it: a short shot falls past to the bottom of the view. */
	void touched() {
		if (this != hero.from) {
			GameData.stageScore += 10;
			step();
			level.setScrollTarget(row); } }

	/** Takes the hero and holds it. */
	void step() {
		hero.hold(this);
		held = 0;
		level.setCurrentActor(this); }

	int getRow() { return row; }

	/** What is left of the fuse, 5 when lit down to 0. */
	int getHealth() { return (fuse - held) * 5 / fuse; }

	void tick() {
		if (level.getCurrentActor() == this && ++held >= fuse) { onInput(); } }

	void onInput() {
		level.setCurrentActor(null);
		hero.launch(this, start ? -1 : targetRowLimit); }

	void draw() { drawObject(level.getCurrentActor() == this ? 2 : 1); } }
