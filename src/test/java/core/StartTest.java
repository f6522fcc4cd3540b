package core;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void spike() throws Exception {
		Play.toTitleMenu();
		System.out.println("screen " + Play.screen() + " sel=" + Play.field(Play.screen(), "selected"));
		Play.press(-2);
		System.out.println("sel=" + Play.field(Play.screen(), "selected"));
		Play.press(-5);
		Thread.sleep(1500);
		System.out.println("screen " + Play.screen());
	}
}
