/*
 * STAND-IN for the try-and-buy wrapper MIDlet the game is sold in (its billing service is not
 * here). It always answers "not bought": tryNBuy_123456 shows that and neither constructs nor
 * starts the game. Tests and tries start the game behind it by calling constructor_123456() and
 * startApp_123456() themselves.
 */
package com.movaya;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public abstract class M123456 extends MIDlet {
	/** Builds the game; the wrapper calls it only once the game is bought. */
	public abstract void constructor_123456();

	/** Starts the game; the wrapper calls it only once the game is bought. */
	public abstract void startApp_123456();

	protected final void tryNBuy_123456() {
		Form notBought = new Form("Super Boom Boom");
		notBought.append("This game has not been bought.");
		Display.getDisplay(this).setCurrent(notBought);
	}
}
