import com.movaya.M123456;

import javax.microedition.lcdui.Display;

public class SuperBoomBoom
	extends M123456
{
	private core.Display canvas;
	private Display display;

	public void startApp_123456() {
		if (!canvas.initialized) { canvas.startThread(); }
	}

	public void pauseApp() { core.Display.pauseGame(); }

	public void destroyApp(boolean unconditional) {}

	/**
	 * Must run before startApp_123456, which reads canvas's initialized flag and starts its thread.
	 */
	public void constructor_123456() {
		canvas = new core.Display(this);
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
	}

	protected final void startApp() { super.tryNBuy_123456(); } }
