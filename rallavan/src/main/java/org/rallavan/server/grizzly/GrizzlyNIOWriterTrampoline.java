/*
 * Passes each GrizzlyNIOWriter call straight to a Grizzly NIOWriter, the character counterpart of
 * the stream trampoline.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;

import org.glassfish.grizzly.WriteHandler;
import org.glassfish.grizzly.http.io.NIOWriter;
import org.zinutils.exceptions.WrappedException;

public class GrizzlyNIOWriterTrampoline implements GrizzlyNIOWriter {
	private final NIOWriter delegate;

	public GrizzlyNIOWriterTrampoline(NIOWriter writer) {
		this.delegate = writer;
	}

	@Override
	public boolean canWrite() {
		return delegate.canWrite();
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		delegate.write(cbuf, off, len);
	}

	@Override
	public void notifyCanWrite(WriteHandler handler) {
		delegate.notifyCanWrite(handler);
	}

	/**
	 * The interface's close declares no checked exception, so an IOException from Grizzly is
	 * rethrown wrapped and unchecked.
	 */
	@Override
	public void close() {
		try {
			delegate.close();
		} catch (IOException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
