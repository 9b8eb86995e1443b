/*
 * One call hands over a whole request: host and port, method, path, headers, parameters, cookies,
 * body source and responder.
 */
package org.rallavan.server;

import java.util.List;
import java.util.Map;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.io.BinaryNIOInputSource;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.TDAConfiguration;

/**
 * Answers one request, given all its details.
 */
public interface TDADispatcher {
	/**
	 * The body is a Grizzly non-blocking source, not ready bytes.
	 */
	void handleRequest(TDAConfiguration config, String host, int port, String method, String path, String pathQuery, Map<String, List<String>> headers, Map<String, String[]> parameters, Cookie[] cookies, BinaryNIOInputSource body, Responder responder) throws Exception;
}
