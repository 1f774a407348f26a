package velleto;

import java.util.ArrayList;

/**
 * {@link XmlHandler} that builds a list of the hosts found in the XML.
 *
 */
public class HostListHandler extends DefaultXmlHandler {
	
	/**
	 * Host text is collected in document order; duplicates are kept.
	 */
	private ArrayList	hosts = new ArrayList();
	/**
	 * Separate from the inherited currentElement, which is left untouched because startElement is
	 * overridden without calling super.
	 */
	private String		currentTag;

	public HostListHandler() {
	}

	/* (non-Javadoc)
	 * @see velleto.DefaultXmlHandler#startElement(java.lang.String)
	 */
	public void startElement(String name) {
		// The superclass is not called, so statusCode text is not captured by this handler.
		this.currentTag = name;
	}
	
	/* (non-Javadoc)
	 * @see velleto.DefaultXmlHandler#characters(java.lang.String)
	 */
	public void characters(String text) {
		// Case-insensitive, so <HOST> and <Host> both count. Text under any other element is
		// ignored.
		if (this.currentTag.equalsIgnoreCase("host")) {
			hosts.add(text);
		}
	}

	/* (non-Javadoc)
	 * @see velleto.DefaultXmlHandler#attribute(java.lang.String, java.lang.String)
	 */
	public void attribute(String name, String value) {
	}
	
	/* (non-Javadoc)
	 * @see velleto.DefaultXmlHandler#getId()
	 */
	public int getId() {
		// Fixed values, because status-code parsing is disabled in this handler.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see velleto.DefaultXmlHandler#getStatusCode()
	 */
	public String getStatusCode() {
		return "";
	}
	
	/* (non-Javadoc)
	 * @see velleto.DefaultXmlHandler#getType()
	 */
	public String getType() {
		return "";
	}

	public ArrayList getHosts() {
		// Returns the live list, not a copy.
		return this.hosts;
	}
}
