package velleto;

/**
 * {@link TimeoutListener} that stops the {@link Analytics} controller and prevents it from completing
 * any more tasks.
 *
 */
class TimeoutHandler implements TimeoutListener {

	private final Analytics analytics;
	
	TimeoutHandler(Analytics analyticsParam) {
		this.analytics = analyticsParam;
	}
	
	/**
	 * The worker is stopped before the flag is cleared, so a dispatch that runs in between can
	 * still enqueue onto the stopped worker.
	 */
	public void onTimeout() {
		System.out.println("Analytics connection timeout.  Stopping analytics");
		analytics.stop();
		Analytics.setEnabled(analytics, false);
	}
}
