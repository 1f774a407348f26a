package javax.tv.xlet;

/**
 * Stand-in for the Blu-ray player's javax.tv.xlet.XletContext, which a player hands to the xlet
 * it runs. Only the member that the library calls is here; the program that hosts the xlet
 * implements it.
 */
public interface XletContext {

	/**
	 * Returns the named property of the running xlet, such as dvb.org.id or dvb.app.id.
	 */
	public Object getXletProperty(String key);
}
