package velleto;

/**
 * Analytics controller.
 *
 */
public class Analytics {

	/**
	 * Only created by the two-argument constructor; null when a TaskRunner is used instead.
	 */
	private EventProcessor worker;
	private String serverHost;
	private TimeoutListener timeoutListener;
	private ServerConnection serverConnection;
	private AnalyticsConfig config;
	private boolean enabled;
	private TaskRunner runner;
	
	/**
	 * Creates a new analytics controller that reports to the specified server.
	 * 
	 * @param serverHost The host, or host:port, of the analytics server
	 * @param configFolder The name of the folder under BDMV/JAR containing the
	 * 	analytics.properties file to be used for the analytics controller.
	 */
	public Analytics(String serverHost, String configFolder) {
		// The worker starts only when enabled, so a disabled controller creates no thread.
		initialize(serverHost, configFolder);
		if (enabled) {
			this.worker = new EventProcessor();
			worker.start();
		}
	}
	
	public Analytics(String serverHost, String configFolder, TaskRunner runner) {
		initialize(serverHost, configFolder);
		if (enabled) {
			// The runner is kept only when enabled. Otherwise it stays null and dispatches are
			// dropped.
			this.runner = runner;
		}
	}
	
	/**
	 * Public and re-runnable. A second call rebuilds the config and the connection but does not
	 * touch an existing worker or runner.
	 */
	public void initialize(String serverHost, String configFolder) {
		
		this.config = new AnalyticsConfig(configFolder);
		// Requires a profile 2 platform and a config that does not disable analytics.
		this.enabled = shouldEnable();
		this.serverHost = serverHost;
		
		if (enabled) {
			this.timeoutListener = new TimeoutHandler(this);
			this.serverConnection = new ServerConnection(serverHost, this.timeoutListener);
		}
					
	}
	
	/**
	 * Stops the analytics controller.
	 */
	public void stop() {
		// Only the worker is stopped; a TaskRunner is left as it is.
		System.out.println("Stopping analytics controller");
		if (this.worker != null) { 
			this.worker.stop();
		}
	}
	
	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void sendFeatureStarted(String featureName, String contentName, String contentType, int timesUsed) {
		// Both a disabled controller and a null featureName drop the event without a message.
		if (enabled) {
			if (featureName != null) {
				String xml = FeatureEventXml.buildStarted(featureName, contentName, contentType, timesUsed);
				dispatchEvent("Feature", featureName, xml);
			}
		}
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void sendFeatureExecuted(String featureName, String contentName, String contentType, int timesUsed) {
		if (enabled) {
			if (featureName != null) {
				String xml = FeatureEventXml.buildExecuted(featureName, contentName, contentType, timesUsed);
				dispatchEvent("Feature", featureName, xml);
			}
		}
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * 
	 * @param featureName the name of the feature that stopped executing
	 * @param minuteUsage the number of minutes the feature was used running
	 */
	public void sendFeatureStopped(String featureName, String contentName, String contentType, int minuteUsage) {
		if (enabled) {
			if (featureName != null) {
				String xml = FeatureEventXml.buildStopped(featureName, contentName, contentType, minuteUsage);
				dispatchEvent("Feature", featureName, xml);
				
			}
		}
	}
	
	
	/**
	 * Each event gets its own EventSender with the category and XML; eventName is only used in
	 * console output.
	 */
	public void dispatchEvent(String eventCategory, String eventName, String xml) {
		
		if (enabled) {
			EventSender eventRecord = new EventSender(serverConnection, eventCategory, xml);
			if (worker != null) {
				System.out.println("Adding analytics to taskManager:" + eventName);
				worker.enqueue(eventRecord);
			}
			// When both a worker and a runner are set, the same event is submitted twice.
			if (runner != null) {
				System.out.println("Adding analytics to applicationRunner:" + eventName);
				runner.submit(eventRecord);
			}
		}
		
	}
	
	/**
	 * Determines if this is a Profile 2 player.
	 * 
	 * @return True if this is a Profile 2 player, false otherwise
	 */
	private boolean isProfileEnabled() {
		// Only the exact value "YES" counts.
		return "YES".equals(System.getProperty("bluray.profile.2"));
	}
	
	/**
	 * Determines if analytics should be enabled for this application.
	 * <p>
	 * This version requires that the platform be a Profile 2 platform.  The application's
	 * analytics.properties file must also not set analyticsDisabled to 1.  
	 * 
	 * @return True if analytics should be enabled for this application.
	 */
	private boolean shouldEnable() {
		// The config is consulted only when the platform check passes.
		return isProfileEnabled() && ! this.config.isDisabled();
	}
	
	//  Lets TimeoutHandler change the private enabled flag
	static boolean setEnabled(Analytics analytics, boolean enabled) {
		// Written from the thread that reports the timeout, with no synchronization.
		analytics.enabled = enabled;
		return enabled;
	}
}
