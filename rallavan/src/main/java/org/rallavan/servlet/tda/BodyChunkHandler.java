package org.rallavan.servlet.tda;

/**
 * Takes the request body in chunks; the array is reused for the next chunk.
 */
public interface BodyChunkHandler {
	void chunk(byte[] bs, int off, int len, BodyFlowControl flow);
	void bodyDone();
}
