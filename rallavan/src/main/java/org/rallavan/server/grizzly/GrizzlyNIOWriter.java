package org.rallavan.server.grizzly;

import java.io.IOException;

import org.glassfish.grizzly.WriteHandler;

/**
 * The character writer of a Grizzly response, as the responder uses it.
 */
public interface GrizzlyNIOWriter {
	boolean canWrite();
	void write(char[] cbuf, int off, int len) throws IOException;
	void notifyCanWrite(WriteHandler handler);
	void close();
}
