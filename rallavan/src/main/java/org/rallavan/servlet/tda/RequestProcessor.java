package org.rallavan.servlet.tda;

/**
 * Made for one request by the path tree; process() answers it through the responder.
 */
public interface RequestProcessor {
	void process(Responder r) throws Exception;
}
