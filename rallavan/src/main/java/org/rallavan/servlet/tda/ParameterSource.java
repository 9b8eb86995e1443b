/*
 * Tells where a value came from: PATH for a path variable, QUERYPOST for query or form values.
 */
package org.rallavan.servlet.tda;

public enum ParameterSource {
	QUERYPOST,
	PATH
}
