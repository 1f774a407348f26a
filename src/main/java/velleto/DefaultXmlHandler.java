package velleto;

/**
 * Super-class for XmlHandler implementations that handles basic elements and attributes
 * common to all response XML.
 *
 */
public class DefaultXmlHandler implements XmlHandler {
	
	/**
	 * Default id when no statusCode id attribute is seen or when it does not parse.
	 */
	protected int id = 100;
	/**
	 * Starts empty rather than null, so characters() and attribute() can compare before any
	 * element has started.
	 */
	protected String currentElement = "";
	protected String statusCode = "";
	protected String type = "";
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#startElement(java.lang.String)
	 */
	public void startElement(String name) {
		// Only the most recent start tag is tracked; end tags do not reset it. Text that follows a
		// closing tag is therefore attributed to the previous element.
		currentElement = name;
	}
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#endElement(java.lang.String)
	 */
	public void endElement(String name) {
	}
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#characters(java.lang.String)
	 */
	public void characters(String text) {
		// The match is case-sensitive. Later text under statusCode overwrites earlier text.
		if (currentElement.equals("statusCode")) {
			statusCode = text;
		}
	}
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#attribute(java.lang.String, java.lang.String)
	 */
	public void attribute(String name, String value) {
		// Attributes only count while the current element is statusCode; other attributes are
		// ignored.
		if (currentElement.equals("statusCode")) {
			if (name.equals("id")) {
				// An id that is not numeric falls back to 100 rather than failing the parse.
				id = IdUtils.parseIntOrDefault(value, 100);
			}
			else if (name.equals("type")) {
				type = value;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#getId()
	 */
	public int getId() {
		return id;
	}
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#getStatusCode()
	 */
	public String getStatusCode() {
		return statusCode;
	}
	
	/* (non-Javadoc)
	 * @see velleto.XmlHandler#getType()
	 */
	public String getType() {
		return type;
	}
}
