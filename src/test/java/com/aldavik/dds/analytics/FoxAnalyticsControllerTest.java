/*
 * Plays sessions through FoxAnalyticsController against a local FeatureDataServer and checks the
 * events the server records, in arrival order. Each test starts a server on a free port and builds
 * a TestPlayer whose perm file names that server, so the controller finds it through the PERM base
 * name. Events do not reach the server at once, so the tests poll with awaitEvents or sleep before
 * reading the server's list.
 */
package com.aldavik.dds.analytics;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bdlive.FeatureDataServer;
import bdlive.FeatureDataServer.FeatureEvent;
import velleto.TestPlayer;

public class FoxAnalyticsControllerTest {

	private FeatureDataServer server;
	private TestPlayer player;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick any free port, and getPort returns the one it chose.
		server = new FeatureDataServer(0);
		// The player is built after the server because its perm file needs the server's port; it
		// clears target/test-player and sets the player's system properties.
		player = new TestPlayer("127.0.0.1:" + server.getPort());
	}

	@After
	public void tearDown() {
		// Only the server is stopped; the next test's TestPlayer rebuilds the files and
		// properties.
		server.stop();
	}

	/**
	 * Each event's data is a LinkedHashMap, so toString lists the analyticData elements in
	 * document order, which the string assertions rely on.
	 */
	private static String data(List events, int i) {
		return ((FeatureEvent) events.get(i)).data.toString();
	}

	@Test
	public void playbackSessionReachesServerInOrder() throws Exception {
		FoxAnalyticsController controller = new FoxAnalyticsController(TestPlayer.PERM, player);
		controller.movieStarted();
		Thread.sleep(2000);
		// Rate 0 opens a Pause feature (empty contentName, type Movie) and rate 1 closes it one
		// second later, so its durationInSeconds is 1.
		controller.onMovieRateChanged(0);
		Thread.sleep(1000);
		controller.onMovieRateChanged(1);
		controller.inMovieVAMExecuted("Trailer 1", "Video");
		controller.movieStopped();
		controller.standaloneVAMStarted("Gallery", "Gallery");
		controller.standaloneVAMStopped("Gallery", "Gallery");
		controller.stop();

		// Seven events are expected: Movie start, Pause start and stop, the in-movie VAM, Movie
		// stop, and Standalone VAM start and stop.
		List events = TestPlayer.awaitEvents(server, 7);
		assertEquals(7, events.size());
		assertEquals("{eventName=FeatureStarted, featureName=Movie, timesUsed=1}", data(events, 0));
		assertEquals("{eventName=FeatureStarted, featureName=Pause, contentName=, type=Movie, timesUsed=1}", data(events, 1));
		assertEquals("{eventName=FeatureStopped, featureName=Pause, contentName=, type=Movie, durationInSeconds=1}", data(events, 2));
		assertEquals("{eventName=FeatureExecuted, featureName=In-Movie VAM, contentName=Trailer 1, type=Video, timesUsed=1}", data(events, 3));
		// the movie's duration runs from movieStarted(), across the pause
		assertEquals("{eventName=FeatureStopped, featureName=Movie, durationInSeconds=3}", data(events, 4));
		assertEquals("{eventName=FeatureStarted, featureName=Standalone VAM, contentName=Gallery, type=Gallery, timesUsed=1}", data(events, 5));
		// The standalone VAM is started and stopped back to back, so its duration comes out as 0.
		assertEquals("{eventName=FeatureStopped, featureName=Standalone VAM, contentName=Gallery, type=Gallery, durationInSeconds=0}", data(events, 6));

		FeatureEvent first = (FeatureEvent) events.get(0);
		assertEquals("Feature", first.type);
		// Disc-Id is TestPlayer.DISC_ID split into groups of 8, 4, 4, 4 and 12 digits, and
		// Organization-Id is TestPlayer.ORG_ID.
		assertEquals("00112233-4455-6677-8899-AABBCCDDEEFF", first.headers.getFirst("Disc-Id"));
		assertEquals("7fff0001", first.headers.getFirst("Organization-Id"));
		assertEquals("00000000-0000-0000-0000-000000000000", first.headers.getFirst("Player-Id"));
	}

	@Test
	public void countsGoOnAfterStop() throws Exception {
		FoxAnalyticsController controller = new FoxAnalyticsController(TestPlayer.PERM, player);
		controller.movieStarted();
		controller.inMovieVAMExecuted("Trailer 1", "Video");
		controller.stop();
		// The test waits for the first session's two events, so the second session's events land
		// at indices 2 and 3.
		TestPlayer.awaitEvents(server, 2);

		controller = new FoxAnalyticsController(TestPlayer.PERM, player);
		controller.movieStarted();
		controller.inMovieVAMExecuted("Trailer 2", "Video");
		controller.stop();

		List events = TestPlayer.awaitEvents(server, 4);
		// A new controller on the same player continues the saved counts, so timesUsed reaches 2
		// even though the content name differs.
		assertEquals("{eventName=FeatureStarted, featureName=Movie, timesUsed=2}", data(events, 2));
		assertEquals("{eventName=FeatureExecuted, featureName=In-Movie VAM, contentName=Trailer 2, type=Video, timesUsed=2}", data(events, 3));
	}

	@Test
	public void serverErrorStopsSending() throws Exception {
		FoxAnalyticsController controller = new FoxAnalyticsController(TestPlayer.PERM, player);
		controller.movieStarted();
		// analyticData that the server can't read: it answers with an Error status
		controller.sendAnalytics("Feature", "Broken", "<eventName>FeatureStarted");
		controller.movieStopped();
		controller.stop();

		TestPlayer.awaitEvents(server, 1);
		// After the first event arrives, an extra second gives a late movieStopped time to arrive
		// before the test checks that exactly one event was recorded.
		Thread.sleep(1000);
		List events = server.getEvents();
		assertEquals(1, events.size());
		assertEquals("{eventName=FeatureStarted, featureName=Movie, timesUsed=1}", data(events, 0));
	}
}
