package velleto;

import java.util.TimerTask;

/**
 * {@link java.util.TimerTask} that asks its {@link AnalyticsTask} to flush pending events.
 * 
 */
class FlushTimerTask extends TimerTask {

	/**
	 * The task whose pending events are flushed on every timer tick.
	 */
	private final AnalyticsTask owner;
	
	FlushTimerTask(AnalyticsTask analyticsTask) {
		this.owner = analyticsTask;
	}
	
	public void run() {
		// Runs on the Timer thread, not on the caller's thread.
		AnalyticsTask.flush(owner);
	}
}
