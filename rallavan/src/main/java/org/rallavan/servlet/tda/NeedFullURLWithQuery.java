/*
 * Implemented by a processor that wants the full request URL, query included.
 */
package org.rallavan.servlet.tda;

public interface NeedFullURLWithQuery {
	void fullURLWithQuery(String url);
}
