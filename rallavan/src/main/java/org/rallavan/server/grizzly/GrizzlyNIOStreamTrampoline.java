/*
 * Passes each GrizzlyNIOStream call straight to a Grizzly NIOOutputStream, so the responder writes
 * bytes through an interface that other implementations can stand in for.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;

import org.glassfish.grizzly.WriteHandler;
import org.glassfish.grizzly.http.io.NIOOutputStream;

public class GrizzlyNIOStreamTrampoline implements GrizzlyNIOStream {
	private final NIOOutputStream delegate;

	public GrizzlyNIOStreamTrampoline(NIOOutputStream stream) {
		this.delegate = stream;
	}

	@Override
	public boolean canWrite() {
		return delegate.canWrite();
	}

	@Override
	public void write(byte[] buf, int off, int len) throws IOException {
		delegate.write(buf, off, len);
	}

	@Override
	public void notifyCanWrite(WriteHandler handler) {
		delegate.notifyCanWrite(handler);
	}
}
