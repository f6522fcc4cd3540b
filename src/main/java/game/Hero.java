package game;

import app.util.SoundManager;
import gvl.Sprites;

/**
 * The hero. distance is its height in the world, 60 units a pixel, growing downward; x is its
 * centre in pixels. An actor holds it, or it flies: up at a launch speed that gravity slows, and
 * down until it lands on the bottom of the view (clamped).
 */
class Hero {
	static final int GRAVITY = 30;
	/** How fast a knock sends it down, in distance units a frame. */
	static final int KNOCK = 300;

	int distance;
	int x;
	/** Mid-air jumps left: GameLevel restarts the frame count on fire, and the hero jumps. */
	int jumpCharge;
	int velocity, drift;
	/** The actor that sent it flying; a cannon does not catch again the hero that it shot. */
	Actor from;
	private boolean airborne, clamped, soaring;

	/** Held at the centre of a's cell. */
	void hold(Actor a) {
		x = a.x + 8;
		distance = (a.y + 8) * 60;
		velocity = 0;
		drift = 0;
		airborne = false;
		clamped = false; }

	/** Flies up from a to the given height in distance units, or with no end when it is negative. */
	void launch(Actor a, int height) {
		from = a;
		airborne = true;
		clamped = false;
		soaring = height < 0;
		velocity = soaring ? -600 : -(int)Math.sqrt(2.0 * GRAVITY * height); }

	/** Sent falling at speed; from stays the cannon that shot it, which lets it fall past. */
	void knock(int speed) {
		launch(from, 0);
		velocity = speed;
		drift = 0;
		SoundManager.vibrate(200); }

	void fly(int frame) {
		if (frame == 1 && jumpCharge > 0) {
			jumpCharge--;
			launch(from, Player2.targetRowLimit / 2); }
		if (!clamped) {
			distance += velocity;
			x += drift;
			if (!soaring) { velocity = Math.min(velocity + GRAVITY, 900); } } }

	public boolean isAirborne() { return airborne; }

	public boolean isClamped() { return clamped; }

	/** Lands on the bottom of the view. */
	public void clamp() {
		clamped = true;
		airborne = false;
		velocity = 0; }

	public void draw() { Sprites.drawFrame(Actor.objects, x, distance / 60, 0); } }
