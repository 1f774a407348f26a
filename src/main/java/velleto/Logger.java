package velleto;

/**
 * Interface for an object that can write out a message.
 *
 */
public interface Logger {

	/**
	 * Severity uses the same integer scale that Log compares against its level.
	 */
	public void log(String message, int severity);
	
	public void logException(Exception exception, boolean isFatal);
	
	public void logThrowable(Throwable throwable);

	/**
	 * Lets the caller attach a severity to a throwable; Log passes it through unfiltered.
	 */
	public void logThrowable(Throwable throwable, int severity);
}
