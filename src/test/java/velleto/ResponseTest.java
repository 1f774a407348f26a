/*
 * Runs XmlParser with a DefaultXmlHandler over statusCode replies and checks
 * AnalyticsTask.checkResponse on them.
 */
package velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class ResponseTest {

	private static DefaultXmlHandler parse(String xml) throws IOException {
		DefaultXmlHandler handler = new DefaultXmlHandler();
		new XmlParser().parse(new StringReader(xml), handler);
		return handler;
	}

	@Test
	public void readsStatusCode() throws Exception {
		// The input mixes a declaration, a comment, a tab and newline between attributes, single
		// quotes and entities, and the handler must decode each of them.
		DefaultXmlHandler handler = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<api type=\"FeatureData\">"
				+ "<!-- reply -->\n  <statusCode\n id=\"205\"\ttype='Error'>Tom &amp; &lt;Jerry&gt;</statusCode></api>");
		assertEquals(205, handler.getId());
		assertEquals("Error", handler.getType());
		assertEquals("Tom & <Jerry>", handler.getStatusCode());

		// CDATA text is kept as written, including the lone ]] and the ] just before the closing
		// ]]>.
		assertEquals("a <b> ]] c]", parse("<statusCode id=\"100\"><![CDATA[a <b> ]] c]]]></statusCode>").getStatusCode());
	}

	/**
	 * The timeout catches a parser that loops at end of input instead of throwing.
	 */
	@Test(timeout = 5000)
	public void unterminatedInstructionOrCommentFails() {
		String[] inputs = { "<?xml version=\"1.0\"", "<a><!-- x" };
		for (int i = 0; i < inputs.length; i++) {
			try {
				parse(inputs[i]);
				fail("parsed " + inputs[i]);
			}
			catch (IOException expected) {
			}
		}
	}

	@Test
	public void checkResponsePassesSuccessAndInformational() throws Exception {
		AnalyticsTask task = new AnalyticsTask(null);
		task.checkResponse(parse("<statusCode id=\"100\" type=\"Error\">Success</statusCode>"));
		task.checkResponse(parse("<statusCode id=\"300\" type=\"information\">Note</statusCode>"));
		// Ids 100, 300 and 301 pass, whatever their type text says, even Error.
		task.checkResponse(parse("<statusCode id=\"301\" type=\"WARNING\">Careful</statusCode>"));
		try {
			task.checkResponse(parse("<statusCode id=\"400\" type=\"Error\">Bad request</statusCode>"));
			fail("an Error status passed");
		}
		catch (ServerException e) {
			// The message starts with "Server status", so the status text is found after index 0.
			assertTrue(e.getMessage(), e.getMessage().indexOf("Bad request") > 0);
		}
	}
}
