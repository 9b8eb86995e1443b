package org.rallavan.server.path;

import org.rallavan.server.di.MakeAHandler;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.TDAConfiguration;

/**
 * Maps paths to what makes their handlers. A null path is the one that ends at this level.
 */
public interface PathTree<T> {
	boolean isEmpty();
	void add(String path, MakeAHandler<T> handler);
	T makeHandler(TDAConfiguration config, String path) throws Exception;
	T makeUniqueHandler(TDAConfiguration config) throws Exception;
	void populate(RequestPathParameters instance, String path);
}
