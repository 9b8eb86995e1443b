package org.rallavan.servlet.tda;

/**
 * Takes each value of each request header.
 */
public interface ProvideHeaders {
	void header(String name, String value);
}
