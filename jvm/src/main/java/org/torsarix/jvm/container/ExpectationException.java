/*
 * Unchecked exception carrying a message about an unmet expectation.
 */
package org.torsarix.jvm.container;

public class ExpectationException  extends RuntimeException {
	public ExpectationException(String msg) {
		super(msg);
	}
}
