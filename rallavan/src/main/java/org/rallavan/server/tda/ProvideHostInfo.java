/*
 * Implemented by a processor that wants the host and port that the request reached.
 */
package org.rallavan.server.tda;

public interface ProvideHostInfo {
	void provideHost(String host, int port);
}
