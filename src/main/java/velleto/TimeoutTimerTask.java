package velleto;

import java.util.TimerTask;

/**
 * {@link java.util.TimerTask} that reports a connection timeout to its {@link AnalyticsTask}.
 * 
 */
class TimeoutTimerTask extends TimerTask {

	/**
	 * The task whose post has timed out when the timer fires.
	 */
	private final AnalyticsTask owner;
	
	TimeoutTimerTask(AnalyticsTask analyticsTask) {
		// A TimerTask can be scheduled only once, so each timeout needs a new instance.
		this.owner = analyticsTask;
	}
	
	public void run() {
		// Runs on the Timer thread, not on the caller's thread.
		AnalyticsTask.fireTimeout(owner);
	}
}
