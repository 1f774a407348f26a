package velleto;

/**
 * Writes log messages and exceptions to standard output and ignores the level.
 */
public class ConsoleLogger implements Logger
{

	public void log(String message, int level) {
        System.out.println(message);
	}

	public void logException(Exception e, boolean isSevere) {
        if(isSevere){
            e.printStackTrace();
        }else{
            System.out.println(e.getClass() + " " + e.getMessage());
        }
	}

	public void logThrowable(Throwable t) {
		
		// Uses level 200 when none is given. The level is never printed.
		logThrowable(t, 200);
	}

	public void logThrowable(Throwable t, int level) {
        log(t.getClass() + t.getMessage(), level);
        t.printStackTrace();
	}

}
