/*
 * Checks that MemoryResponder keeps the status and headers set before output, refuses header,
 * status and byte writes once text has been written, and refuses any writing after done.
 */
package org.rallavan.server.tda.writers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

public class MemoryResponderTest {
	@Test
	void collectsTextAndRefusesHeadersOnceWritingStarts() throws Exception {
		MemoryResponder r = new MemoryResponder();
		r.setStatus(202);
		r.setHeader("X-A", "1");
		r.write("hello, ", null);
		// Copies 5 chars from offset 0, so "world" without the "!", leaving "hello, world" as the
		// collected text.
		r.write("world!".toCharArray(), 0, 5, null);
		assertThrows(RuntimeException.class, () -> r.setHeader("X-B", "2"));
		assertThrows(RuntimeException.class, () -> r.setStatus(500));
		assertThrows(RuntimeException.class, () -> r.write(new byte[1], 0, 1, null));
		r.done();
		assertThrows(RuntimeException.class, () -> r.write("more", null));
		assertEquals(202, r.status);
		assertEquals(Map.of("X-A", "1"), r.headers);
		assertEquals("hello, world", r.writer.toString());
	}
}
