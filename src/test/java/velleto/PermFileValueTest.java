/*
 * Checks that PermFileValue turns a dotted base name into a perm file path and returns the first
 * host it lists.
 */
package velleto;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class PermFileValueTest {

	@Test
	public void givesFirstHost() throws Exception {
		TestPlayer.write(new File("target/perm-test/bluray.Two.perm"), "<?xml version=\"1.0\"?>\n<n:permissionrequestfile>\n"
				+ "  <file read=\"true\"></file>\n  <network>\n    <host action=\"connect\">first.example:80</host>\n"
				+ "    <HOST action=\"connect\">second.example:81</HOST>\n  </network>\n</n:permissionrequestfile>\n");
		// The name target.perm-test.Two reads target/perm-test/bluray.Two.perm; of the two hosts,
		// only the first is returned.
		assertEquals("first.example:80", new PermFileValue("target.perm-test.Two").getValue());
	}
}
