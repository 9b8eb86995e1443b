package org.rallavan.servlet.tda;

/**
 * Takes each value of the query and form parameters.
 */
public interface RequestQueryAndPostParameters {
	void stringValue(String name, String value, ParameterSource source);
}
