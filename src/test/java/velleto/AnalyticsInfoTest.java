/*
 * Checks that AnalyticsInfo counts uses per key and saves the counts for each disc in the xlet's
 * storage.
 */
package velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class AnalyticsInfoTest {

	@Test
	public void countsUnderLettersAndKeepsThemPerDisc() throws Exception {
		TestPlayer player = new TestPlayer("127.0.0.1:1");
		AnalyticsInfo info = new AnalyticsInfo(player);
		assertEquals(1, info.incrementCount("Trailer 1"));
		// "Trailer 1" and "Trailer-2" share one count, while "Movie" is counted separately.
		assertEquals(2, info.incrementCount("Trailer-2"));
		assertEquals(1, info.incrementCount("Movie"));
		info.save();
		// The counts are saved as storage/orgId/appId/DiscID.aif.
		assertTrue(new File(player.storage, "7fff0001/4001/" + TestPlayer.DISC_ID + ".aif").isFile());

		// A new instance loads the saved 2 and returns 3.
		assertEquals(3, new AnalyticsInfo(player).incrementCount("Trailer"));
		// loading leaves the counts file closed
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < fds.length; i++) {
			assertFalse(fds[i].getCanonicalPath().endsWith(TestPlayer.DISC_ID + ".aif"));
		}

		TestPlayer.writeDisc(player.disc, "FFEEDDCCBBAA99887766554433221100");
		// A different Disc ID starts the count again at 1.
		assertEquals(1, new AnalyticsInfo(player).incrementCount("Trailer"));
	}
}
