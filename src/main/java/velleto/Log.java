/*
 * Static logging front end over one shared ConsoleLogger. Messages pass only when their severity
 * is at or below level, so lower numbers rank higher; exceptions always pass.
 */
package velleto;

public class Log {

	private static Logger logger = new ConsoleLogger();
	private static int level = 200;
	
	public static int getLevel() {
		return level;
	}
	
	public static void log(String message, int severity) {
		// Example: at level 200, a severity 400 message is dropped.
		if (severity <= level) {
			logger.log(message, severity);
		}
	}

	public static void logException(Exception exception, boolean isFatal) {
		logger.logException(exception, isFatal);
	}

	public static void logThrowable(Throwable throwable) {
		logger.logThrowable(throwable);
	}

	public static void logThrowable(Throwable throwable, int severity) {
		logger.logThrowable(throwable, severity);
	}
}
