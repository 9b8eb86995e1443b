package org.rallavan.servlet.tda;

/**
 * Takes the variables that the path tree finds in the request's path.
 */
public interface RequestPathParameters {
	void stringValue(String name, String value, ParameterSource source);
}
