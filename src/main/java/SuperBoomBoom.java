import com.movaya.M123456;

import javax.microedition.lcdui.Display;

public class SuperBoomBoom
	extends M123456
{
	private core.Display Core;
	private Display Display;

	public void startApp_123456() {
		if (!Core.initialized) { Core.startThread(); }
	}

	public void pauseApp() { core.Display.pauseGame(); }

	public void destroyApp(boolean unconditional) {}

	/**
	 * Must run before startApp_123456, which reads Core's initialized flag and starts its thread.
	 */
	public void constructor_123456() {
		Core = new core.Display(this);
		Display = javax.microedition.lcdui.Display.getDisplay(this);
		Display.setCurrent(Core);
	}

	protected final void startApp() { super.tryNBuy_123456(); } }
