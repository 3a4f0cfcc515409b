/*
 * Loading this class calls start, which constructs a new StartupTask.
 */
package obvaza.wfb.midp.s60;

public class Bootstrap {

	static {
		start();
	}

	public static void start() {
	    new StartupTask();
	}

}
