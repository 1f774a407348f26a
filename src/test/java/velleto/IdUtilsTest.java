/*
 * Checks that formatUuid left-pads short ids with zeros, drops digits past the 32nd, and groups
 * them 8-4-4-4-12.
 */
package velleto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdUtilsTest {

	@Test
	public void formatUuidPadsShortAndCutsLongIds() {
		assertEquals("00000000-0000-0000-0000-000000000ABC", IdUtils.formatUuid("ABC"));
		assertEquals("01234567-89AB-CDEF-0123-456789ABCDEF", IdUtils.formatUuid("0123456789ABCDEF0123456789ABCDEFFFFF"));
	}
}
