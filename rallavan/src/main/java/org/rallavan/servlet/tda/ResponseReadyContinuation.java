package org.rallavan.servlet.tda;

import java.io.IOException;

/**
 * Called when a write that the responder could not take at once has gone out.
 */
public interface ResponseReadyContinuation {
	boolean responseReady() throws IOException;
	void streamError(Throwable err);
}
