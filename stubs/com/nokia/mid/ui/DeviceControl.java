/*
 * STAND-IN for the phone's vibrator API. There is no vibrator here, so a request does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	public static void startVibra(int frequency, long duration) {
	}
}
