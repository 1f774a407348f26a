package velleto;

/**
 * Callbacks that XmlParser invokes for elements, attributes and text; the getters expose status
 * values gathered while parsing.
 */
public interface XmlHandler {
	
	public void startElement(String name);

	public void characters(String text);
	
	public void attribute(String name, String value);
	
	public void endElement(String name);

	public int getId();
	
	public String getStatusCode();
	
	public String getType();
}
