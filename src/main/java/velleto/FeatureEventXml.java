/*
 * Builds the bodies of feature analytics events as XML elements placed side by side with no
 * enclosing root. Each builder writes eventName, featureName, contentName and type through
 * wrapElement, which drops null values and escapes the rest with escape. A negative count means no
 * count was given, and AnalyticsClient passes -1 for that.
 */
package velleto;

/**
 * Utility for creating feature event XML.
 *
 */
public class FeatureEventXml {

	public static String buildStarted(String featureName, String contentName, String contentType, int timesUsed) {
		StringBuffer	sBuff = new StringBuffer();
		
		sBuff.append(wrapElement("eventName", "FeatureStarted"));
		sBuff.append(wrapElement("featureName", featureName));
		sBuff.append(wrapElement("contentName", contentName));
		sBuff.append(wrapElement("type", contentType));
		// A negative count leaves out the element; for example, timesUsed 3 adds
		// <timesUsed>3</timesUsed>, while -1 adds nothing.
		if (timesUsed >= 0) {
			sBuff.append(wrapElement("timesUsed", Integer.toString(timesUsed)));
		}
		
		return sBuff.toString();
	}
	
	public static String buildStopped(String featureName, String contentName, String contentType, int minUse) {
		StringBuffer	sBuff = new StringBuffer();
		
		sBuff.append(wrapElement("eventName", "FeatureStopped"));
		sBuff.append(wrapElement("featureName", featureName));
		sBuff.append(wrapElement("contentName", contentName));
		sBuff.append(wrapElement("type", contentType));
		// The number is written as given, in minutes, with reportInMinutes="true" on the element;
		// for example, minUse 5 gives <durationInSeconds
		// reportInMinutes="true">5</durationInSeconds>.
		if (minUse >= 0) {
			sBuff.append("<durationInSeconds reportInMinutes=\"true\">");
			sBuff.append(minUse);
			sBuff.append("</durationInSeconds>");
		}
		
		return sBuff.toString();
	}
	
	public static String buildExecuted(String featureName, String contentName, String contentType, int timesUsed) {
		StringBuffer	sBuff = new StringBuffer();
		
		sBuff.append(wrapElement("eventName", "FeatureExecuted"));
		sBuff.append(wrapElement("featureName", featureName));
		sBuff.append(wrapElement("contentName", contentName));
		sBuff.append(wrapElement("type", contentType));
		if (timesUsed >= 0) {
			sBuff.append(wrapElement("timesUsed", Integer.toString(timesUsed)));
		}
		return sBuff.toString();
	}
	
	private static String wrapElement(String elementName, String value) {
		// A null value drops the element. Markup characters in a value are escaped as text.
		if (value == null) return "";
		
		return "<" + elementName + ">" + escape(value) + "</" + elementName + ">";
	}
	
	/**
	 * Escapes &amp;, &lt; and &gt; so that text can stand in element content.
	 */
	static String escape(String text) {
		StringBuffer	sBuff = new StringBuffer();
		
		// Example: "A&B<1>" becomes "A&amp;B&lt;1&gt;". Quotes pass through unchanged, because the
		// text is written only as element content, never inside attributes.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				sBuff.append("&amp;");
			}
			else if (c == '<') {
				sBuff.append("&lt;");
			}
			else if (c == '>') {
				sBuff.append("&gt;");
			}
			else {
				sBuff.append(c);
			}
		}
		return sBuff.toString();
	}
}
