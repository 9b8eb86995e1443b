/*
 * Implemented by a processor that wants the request's method, such as GET.
 */
package org.rallavan.server.tda;

public interface RequestMethod {
	void requestMethod(String method);
}
