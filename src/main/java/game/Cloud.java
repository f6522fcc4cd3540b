package game;

import gvl.Random;
import gvl.Sprite;
import gvl.Sprites;

/**
 * A cloud drifting right across row row, in one of the cloud sheet's variants; behind the title
 * menu and in the sky levels.
 */
public class Cloud extends Actor {
	public static Sprite cloudImage;

	private final int variant;

	public Cloud(int row, int variant) {
		super(0, row);
		this.variant = variant;
		x = Random.nextInt(320) - 40; }

	public void update() {
		x += 1 + variant % 2;
		if (x > 280) { x = -40; } }

	void tick() { update(); }

	public void draw() { Sprites.drawFrame(cloudImage, x, y, variant); } }
