/*
 * Static screen size store; width reads 0 until setScreenSize runs, and height is never read.
 */
package obvaza.wfb.midp.s60;

public class ScreenMetrics {
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	public static final void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static final int getScreenWidth() {
		return screenWidth;
	}

}
