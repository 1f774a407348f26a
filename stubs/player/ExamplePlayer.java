package player;

import java.io.File;

import javax.tv.xlet.XletContext;

import com.aldavik.dds.analytics.FoxAnalyticsController;

/**
 * Example of the host's part: it stands in for the Blu-ray player that runs a disc's xlet, and
 * plays one session the way an xlet drives the analytics controller.
 * <p>
 * The player's settings are system properties: bluray.profile.2, bluray.vfs.root,
 * dvb.persistent.root, aacs.bluray.online.capability and the AACS stand-in's aacs.* values.
 * <p>
 * Usage: java player.ExamplePlayer permBaseName contentName contentType
 */
public class ExamplePlayer implements XletContext {

	/**
	 * The organization and application of the xlet, as a player serves them.
	 */
	private static final String ORG_ID = "7fff0001";
	private static final String APP_ID = "4001";

	public Object getXletProperty(String key) {
		if ("dvb.org.id".equals(key)) {
			return ORG_ID;
		}
		if ("dvb.app.id".equals(key)) {
			return APP_ID;
		}
		// XletContext.ARGS gives null here, unlike a real player, which returns the xlet's
		// arguments.
		return null;
	}

	public static void main(String[] args) throws InterruptedException {
		String contentName = args[1];
		String contentType = args[2];

		// A player gives each xlet its own persistent folder.
		new File(System.getProperty("dvb.persistent.root") + File.separator + ORG_ID
				+ File.separator + APP_ID).mkdirs();

		FoxAnalyticsController controller = new FoxAnalyticsController(args[0], new ExamplePlayer());
		controller.movieStarted();
		Thread.sleep(1000);
		controller.onMovieRateChanged(0);
		Thread.sleep(1000);
		controller.onMovieRateChanged(1);
		Thread.sleep(1000);
		controller.inMovieVAMExecuted(contentName, contentType);
		Thread.sleep(1000);
		controller.movieStopped();
		Thread.sleep(1000);
		controller.standaloneVAMStarted(contentName, contentType);
		Thread.sleep(1000);
		controller.standaloneVAMStopped(contentName, contentType);
		controller.stop();
	}
}
