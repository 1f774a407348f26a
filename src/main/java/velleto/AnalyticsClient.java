package velleto;

/**
 * Sends Blu-ray feature analytics data to the servers.
 *
 */
public class AnalyticsClient {

	/**
	 * Every public method delegates to this controller. It is protected so subclasses can reach
	 * it.
	 */
	protected Analytics analytics;
	
	/**
	 * Creates a new analytics client that reports to the specified server.
	 * 
	 * @param serverHost The host, or host:port, of the analytics server
	 * @param configFolder The name of the folder under BDMV/JAR containing the
	 * 	analytics.properties file to be used for the analytics controller.
	 */
	public AnalyticsClient(String serverHost, String configFolder) {
		
		// Uses the built-in worker thread; call stop() to end it.
		this.analytics = new Analytics(serverHost, configFolder);
	}
	
	/**
	 * @param aTaskRunner the runner that executes the analytics tasks
	 */
	public AnalyticsClient(String serverHost, String configFolder, TaskRunner aTaskRunner) {
		// Runs events through the supplied runner, and no worker thread is created.
		this.analytics = new Analytics(serverHost, configFolder, aTaskRunner);
	}

	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link Analytics} object for processing.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void featureStarted(String featureName) {
		// A null content name or type omits that element, and -1 omits timesUsed.
		featureStarted(featureName, null, null, -1);
	}
	
	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link Analytics} object for processing.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void featureStarted(String featureName, int timesUsed) {
		featureStarted(featureName, null, null, timesUsed);
	}
	
	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link Analytics} object for processing.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void featureStarted(String featureName, String bookmark) {
		// The bookmark is sent as contentName.
		featureStarted(featureName, bookmark, null, -1);
	}
	
	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link Analytics} object for processing.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void featureStarted(String featureName, String bookmark, int timesUsed) {
		featureStarted(featureName, bookmark, null, timesUsed);
	}
	
	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link Analytics} object for processing.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void featureStarted(String featureName, String bookmark, String bookmarkType) {
		// The bookmarkType is sent as the type element.
		featureStarted(featureName, bookmark, bookmarkType, -1);
	}
	
	/**
	 * Sends a "Feature Started" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link Analytics} object for processing.
	 * 
	 * @param featureName The name of the feature about to be used
	 */
	public void featureStarted(String featureName, String bookmark, String bookmarkType, int timesUsed) {
		// Events are dropped when featureName is null or analytics is disabled.
		analytics.sendFeatureStarted(featureName, bookmark, bookmarkType, timesUsed);
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void featureExecuted(String featureName) {
		featureExecuted(featureName, null, null, -1);
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void featureExecuted(String featureName, int timesUsed) {
		featureExecuted(featureName, null, null, timesUsed);
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void featureExecuted(String featureName, String bookmark) {
		featureExecuted(featureName, bookmark, null, -1);
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void featureExecuted(String featureName, String bookmark, int timesUsed) {
		featureExecuted(featureName, bookmark, null, timesUsed);
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void featureExecuted(String featureName, String bookmark, String bookmarkType) {
		featureExecuted(featureName, bookmark, bookmarkType, -1);
	}
	
	/**
	 * Sends a "Feature Executed" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName the name of the feature being executed    
	 */
	public void featureExecuted(String featureName, String bookmark, String bookmarkType, int timesUsed) {
		// The same rules apply here: null fields and negative counts are omitted.
		analytics.sendFeatureExecuted(featureName, bookmark, bookmarkType, timesUsed);
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName The name of the feature that was stopped
	 */
	public void featureStopped(String featureName) {
		featureStopped(featureName, null, null, -1);
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName The name of the feature that was stopped
	 */
	public void featureStopped(String featureName, int timesUsed) {
		// This count is sent as the stopped duration, in the reportInMinutes form, not as
		// timesUsed.
		featureStopped(featureName, null, null, timesUsed);
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName The name of the feature that was stopped
	 */
	public void featureStopped(String featureName, String bookmark) {
		featureStopped(featureName, bookmark, null, -1);
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName The name of the feature that was stopped
	 */
	public void featureStopped(String featureName, String bookmark, int timesUsed) {
		featureStopped(featureName, bookmark, null, timesUsed);
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName The name of the feature that was stopped
	 */
	public void featureStopped(String featureName, String bookmark, String bookmarkType) {
		featureStopped(featureName, bookmark, bookmarkType, -1);
	}
	
	/**
	 * Sends a "Feature Stopped" analytics message to the server.
	 * <p>
	 * This method will build the appropriate event message for the specified feature and 
	 * pass it to the underlying {@link #analytics} object for processing.
	 * 
	 * @param featureName The name of the feature that was stopped
	 */
	public void featureStopped(String featureName, String bookmark, String bookmarkType, int timesUsed) {
		
		// The final int becomes durationInSeconds with reportInMinutes="true"; a negative value
		// omits it.
		analytics.sendFeatureStopped(featureName, bookmark, bookmarkType, timesUsed);
		
	}
	
	/**
	 * The XML is sent as given and not checked; eventName appears only in console output.
	 */
	public void sendAnalytics(String category, String eventName, String eventXml) {
		analytics.dispatchEvent(category, eventName, eventXml);
	}
	
	public void stop() {
		// Stops only the built-in worker. A TaskRunner set by the three-argument constructor is
		// not stopped.
		analytics.stop();
	}

}
