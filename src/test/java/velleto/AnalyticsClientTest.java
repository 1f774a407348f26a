/*
 * Tests AnalyticsClient with a ListRunner that keeps each submitted task instead of running it, so
 * the test decides when a post runs and catches its IOException on the test thread. The tests
 * check that each event becomes one task that posts only when called. They also check that
 * disabling analytics submits nothing, that AACS properties become device headers, and that a
 * server that never answers times out the post and ends further submissions.
 */
package velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.Headers;

import bdlive.FeatureDataServer;
import bdlive.FeatureDataServer.FeatureEvent;

public class AnalyticsClientTest {

	private FeatureDataServer server;
	private TestPlayer player;
	private String host;
	/**
	 * JUnit makes a new test instance for each method, so each test starts with an empty runner.
	 */
	private ListRunner runner = new ListRunner();

	/**
	 * A caller's runner that keeps the tasks it is handed.
	 */
	static class ListRunner implements TaskRunner {
		/**
		 * Holds QueuedTasks in submit order, so index i is the i-th event handed over.
		 */
		List tasks = new ArrayList();

		public void submit(QueuedTask task) {
			tasks.add(task);
		}

		void run(int i) throws IOException {
			((QueuedTask) tasks.get(i)).call();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new FeatureDataServer(0);
		host = "127.0.0.1:" + server.getPort();
		player = new TestPlayer(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void runnerIsHandedEachEventAndRunningItSends() throws Exception {
		AnalyticsClient client = new AnalyticsClient(host, "Disc", runner);
		// The content name holds &, < and >, and the server's XML parser must get it back
		// unchanged, which checks that the client escapes it.
		client.featureExecuted("Menu", "Tom & Jerry <2>", 3);
		assertEquals(1, runner.tasks.size());
		// Submitting a task only queues it; nothing is posted until the task is called.
		assertEquals(0, server.getEvents().size());
		runner.run(0);

		// analyticData is given as raw XML and reaches the server as the elements eventName and
		// note; Q&A arrives as the analytic type.
		client.sendAnalytics("Q&A", "Ping", "<eventName>Ping</eventName><note>as given</note>");
		runner.run(1);

		List events = server.getEvents();
		assertEquals("{eventName=FeatureExecuted, featureName=Menu, contentName=Tom & Jerry <2>, timesUsed=3}",
				((FeatureEvent) events.get(0)).data.toString());
		assertEquals("Q&A", ((FeatureEvent) events.get(1)).type);
		assertEquals("{eventName=Ping, note=as given}", ((FeatureEvent) events.get(1)).data.toString());
	}

	@Test
	public void analyticsOffSendsNothing() throws Exception {
		// With analyticsDisabled=1 in BDMV/JAR/Off/analytics.properties, the client built with
		// "Off" submits nothing.
		TestPlayer.write(new File(player.disc, "BDMV/JAR/Off/analytics.properties"), "analyticsDisabled=1\n");
		new AnalyticsClient(host, "Off", runner).featureStarted("Movie");

		// Without bluray.profile.2 set, the client built with "Disc" submits nothing either, so
		// the runner stays empty.
		System.clearProperty("bluray.profile.2");
		new AnalyticsClient(host, "Disc", runner).featureStarted("Movie");

		assertEquals(0, runner.tasks.size());
	}

	@Test
	public void aacsPlayerSendsDeviceHeaders() throws Exception {
		// These properties are what DeviceAttribute and MediaAttribute read, as hexadecimal, for
		// the binding id, volume id and PMSN.
		System.setProperty("aacs.bluray.online.capability", "YES");
		System.setProperty("aacs.device.binding.id", "0102030405060708090A0B0C0D0E0F10");
		System.setProperty("aacs.volume.id", "A0A1A2A3");
		System.setProperty("aacs.pmsn", "B0B1");
		try {
			new AnalyticsClient(host, "Disc", runner).featureStarted("Movie");
			runner.run(0);
		}
		finally {
			// The capability is cleared in finally so that later tests run without AACS headers.
			System.clearProperty("aacs.bluray.online.capability");
		}
		Headers headers = ((FeatureEvent) server.getEvents().get(0)).headers;
		// Player-Id is the binding id grouped 8-4-4-4-12, while the Unformatted-* headers carry
		// the raw hexadecimal.
		assertEquals("01020304-0506-0708-090A-0B0C0D0E0F10", headers.getFirst("Player-Id"));
		assertEquals("B0B1", headers.getFirst("PMSN"));
		assertEquals(TestPlayer.DISC_ID, headers.getFirst("Unformatted-Disc-Id"));
		assertEquals("0102030405060708090A0B0C0D0E0F10", headers.getFirst("Unformatted-Player-Id"));
		assertEquals("A0A1A2A3", headers.getFirst("Unformatted-Volume-Id"));
	}

	/**
	 * The timeout bounds the test in case the post never gives up.
	 */
	@Test(timeout = 30000)
	public void silentServerTimesOutAndStopsAnalytics() throws Exception {
		// accepts the connection and never answers
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		try {
			AnalyticsClient client = new AnalyticsClient("127.0.0.1:" + silent.getLocalPort(), "Disc", runner);
			client.featureStarted("Movie");
			long start = System.currentTimeMillis();
			try {
				runner.run(0);
				fail("the post to a silent server returned");
			}
			catch (IOException expected) {
			}
			// The failed post must have taken at least 15 seconds, so the client's timeout is not
			// shorter than that.
			assertTrue(System.currentTimeMillis() - start >= 15000);
			// the timer thread closes the connection before it stops analytics; it ends once done
			Thread[] threads = new Thread[Thread.activeCount() + 8];
			// Thread.enumerate returns how many slots it filled; the array is sized with slack,
			// and each Timer- thread gets up to 5 s to finish.
			for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
				if (threads[i].getName().startsWith("Timer-")) {
					threads[i].join(5000);
				}
			}

			client.featureStopped("Movie");
			// Once analytics is stopped, featureStopped submits no task, so the count stays at
			// one.
			assertEquals(1, runner.tasks.size());
		}
		finally {
			silent.close();
		}
	}
}
