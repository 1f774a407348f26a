package velleto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.tv.xlet.XletContext;

import bdlive.FeatureDataServer;

/**
 * What a test's player has: a disc, the xlet's persistent storage and its perm file naming the
 * server's host, with the player's system properties set to them.
 */
public class TestPlayer implements XletContext {

	/**
	 * 32 hex digits, the 16 bytes that writeDisc stores at offset 44.
	 */
	public static final String DISC_ID = "00112233445566778899AABBCCDDEEFF";
	public static final String ORG_ID = "7fff0001";
	/**
	 * Reads target/test-player//bluray.Xlet.perm from the working folder.
	 */
	public static final String PERM = "target.test-player.Xlet";

	public final File root = new File("target/test-player").getAbsoluteFile();
	public final File disc = new File(root, "disc");
	public final File storage = new File(root, "storage");

	public TestPlayer(String host) throws IOException {
		// Each new TestPlayer starts with empty storage, so saved counts begin again.
		delete(root);
		writeDisc(disc, DISC_ID);
		// Creates the folder that AnalyticsInfo writes into; FileOutputStream does not create
		// parent folders.
		new File(storage, ORG_ID + "/4001").mkdirs();
		write(new File(root, "bluray.Xlet.perm"), "<?xml version=\"1.0\"?><n:permissionrequestfile orgid=\"0x7fff0001\">"
				+ "<!-- the server --><network><host action=\"connect\">" + host + "</host></network></n:permissionrequestfile>");
		// System properties are JVM-wide, so they stay set for later tests.
		System.setProperty("bluray.profile.2", "YES");
		System.setProperty("bluray.vfs.root", disc.getPath());
		System.setProperty("dvb.persistent.root", storage.getPath());
	}

	public Object getXletProperty(String key) {
		// Only these two keys are known; any other key gives null.
		return "dvb.org.id".equals(key) ? ORG_ID : "dvb.app.id".equals(key) ? "4001" : null;
	}

	/**
	 * Writes CERTIFICATE/id.bdmv with the organization id at offset 40 and the Disc ID at 44.
	 */
	public static void writeDisc(File disc, String discId) throws IOException {
		byte[] bytes = new byte[60];
		// 8 organization digits plus 32 disc digits make 40 hex digits, or 20 bytes, filling
		// offsets 40 to 59 of the 60-byte array.
		String hex = ORG_ID + discId;
		for (int i = 0; i < 20; i++) {
			bytes[40 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		new File(disc, "CERTIFICATE").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(disc, "CERTIFICATE/id.bdmv"));
		out.write(bytes);
		out.close();
	}

	public static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Waits up to ten seconds for the server to have recorded count events.
	 */
	public static List awaitEvents(FeatureDataServer server, int count) throws InterruptedException {
		// 100 polls of 100 ms make 10 seconds. The list returned may hold fewer than count events.
		for (int i = 0; i < 100 && server.getEvents().size() < count; i++) {
			Thread.sleep(100);
		}
		return server.getEvents();
	}

	private static void delete(File file) {
		// listFiles gives null for a plain or missing file, which ends the recursion.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
