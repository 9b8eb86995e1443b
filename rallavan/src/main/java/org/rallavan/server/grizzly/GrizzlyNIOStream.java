package org.rallavan.server.grizzly;

import java.io.IOException;

import org.glassfish.grizzly.WriteHandler;

/**
 * The byte stream of a Grizzly response, as the responder uses it.
 */
public interface GrizzlyNIOStream {
	boolean canWrite();
	void write(byte[] buf, int off, int len) throws IOException;
	void notifyCanWrite(WriteHandler handler);
}
