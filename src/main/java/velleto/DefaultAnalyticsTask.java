package velleto;

/**
 * AnalyticsTask wired with DiscPlayerHeaders as its request headers.
 */
public class DefaultAnalyticsTask extends AnalyticsTask {
	
	public DefaultAnalyticsTask(TimeoutListener listener) {
		super(listener);
		
		// Set after super() returns, so the superclass constructor cannot yet see these headers.
		headers = new DiscPlayerHeaders();
	}
}
