/*
 * Reports movie playback, standalone and in-movie VAM use, and pauses through the inherited
 * analytics client. Each start adds one to a per-name count in analyticsInfo and sends that count.
 * Each stop sends the whole seconds since its start. The ended and paused flags let a stop report
 * only once until the next start clears them. stop() saves the counts before shutting the client
 * down.
 */
package com.aldavik.dds.analytics;

import velleto.AnalyticsClient;
import velleto.AnalyticsInfo;
import velleto.PermFileValue;

import java.io.IOException;

import javax.tv.xlet.XletContext;

public class FoxAnalyticsController extends AnalyticsClient {
	/**
	 * The movie and standalone VAM starts share this timestamp, so each of their stops reports the
	 * seconds since the most recent of those starts.
	 */
	protected long startTime;
	/**
	 * A pause keeps its own start, so the movie's duration still runs from movieStarted().
	 */
	protected long pauseStartTime;
	protected AnalyticsInfo analyticsInfo;
	/**
	 * Set by the reporting movieStopped() and cleared by movieStarted(), so extra stops send
	 * nothing.
	 */
	protected boolean movieEnded;
	protected boolean standaloneVamEnded;
	protected boolean paused;
	
	public FoxAnalyticsController(String permName, XletContext ctx) {
		super(new PermFileValue(permName).getValue(), "YOUR_APP_ID");
		analyticsInfo = new AnalyticsInfo(ctx);
	}

	public void movieStarted() {
		startTime = System.currentTimeMillis();
		// The movie count is kept under the key "Movie", in the same store as the per-content
		// counts.
		int count = analyticsInfo.incrementCount("Movie");
		System.out.println("Movie started" + " Type: " + FoxAnalyticsConstants.TYPE_MOVIE + " Count: " + count);
		featureStarted("Movie", count);
		movieEnded = false;
	}

	public void movieStopped() {
		if (!movieEnded) {
			movieEnded = true;
			// Whole seconds by integer division: a start at 10,000 ms and a stop at 75,500 ms give
			// 65.
			int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
			System.out.println("Movie stopped" + ", duration: " + duration);
			featureStopped("Movie", duration);
		}
	}

	public void standaloneVAMStarted(String contentName, String contentType) {
		startTime = System.currentTimeMillis();
		int count = analyticsInfo.incrementCount(contentName);
		System.out.println("Standalone VAM started" + ", Content: " + contentName + " Type: " + contentType + " Count: " + count);
		featureStarted("Standalone VAM", contentName, contentType, count);
		standaloneVamEnded = false;
	}

	public void standaloneVAMStopped(String contentName, String contentType) {
		if (!standaloneVamEnded) {
			standaloneVamEnded = true;
			int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
			System.out.println("Standalone VAM stopped" + ", Content: " + contentName + " Type: " + contentType + " Duration: " + duration);
			featureStopped("Standalone VAM", contentName, contentType, duration);
		}
	}

	/**
	 * Sends a single event with a count, but no stop and no duration.
	 */
	public void inMovieVAMExecuted(String contentName, String contentType) {
		int count = analyticsInfo.incrementCount(contentName);
		System.out.println("In-Movie VAM Executed" + " Content: " + contentName + " Type: " + contentType + " Count: " + count);
		featureExecuted("In-Movie VAM", contentName, contentType, count);
	}

	public void onMovieRateChanged(float newRate) {
		// a playback rate of zero means the movie is paused
		if (newRate == 0) {
			// Each zero rate, even while already paused, counts a new pause and restarts its
			// clock.
			pauseStarted();
		} else {
			// Any nonzero rate ends a pause; with no pause active, pauseStopped() does nothing.
			pauseStopped();
		}
	}

	protected void pauseStarted() {
		pauseStartTime = System.currentTimeMillis();
		int count = analyticsInfo.incrementCount("MoviePause");
		System.out.println("Pause started" + ", Type: " + FoxAnalyticsConstants.TYPE_MOVIE + " Count: " + count);
		featureStarted("Pause", "", FoxAnalyticsConstants.TYPE_MOVIE, count);
		paused = true;
	}

	protected void pauseStopped() {
		if (paused) {
			paused = false;
			int duration = (int) ((System.currentTimeMillis() - pauseStartTime) / 1000);
			System.out.println("Pause stopped" + ", Type: " + FoxAnalyticsConstants.TYPE_MOVIE + " Duration: " + duration);
			featureStopped("Pause", "", FoxAnalyticsConstants.TYPE_MOVIE, duration);
		}
	}
	
	public void stop() {
		try {
			// A failed save is only logged, and the client is still stopped.
			analyticsInfo.save();
		} catch (IOException e) {
			System.out.println("AnalyticsInfo save() IOExcpetion");
		}
		super.stop();
	}
}
