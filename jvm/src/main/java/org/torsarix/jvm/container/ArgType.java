/*
 * Routing argument kinds, which FLApplication resolves differently when calling route actions.
 */
package org.torsarix.jvm.container;

public enum ArgType {
	STRING,
	PARAM,
	CARDREF,
	EXPR
}
