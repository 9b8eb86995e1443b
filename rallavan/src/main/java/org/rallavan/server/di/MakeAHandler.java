/*
 * Each call builds one T from the server configuration.
 */
package org.rallavan.server.di;

import org.rallavan.servlet.tda.TDAConfiguration;

public interface MakeAHandler<T> {
	T instantiate(TDAConfiguration config) throws Exception;
}
