package org.torsarix.jvm.fl;

import org.torsarix.jvm.FLEvalContext;

/**
 * Records expected handler calls and checks that they all happened.
 */
public interface Expecting {

	public MockExpectation expect(String handler, Object[] args, Object returns);

	void assertSatisfied(FLEvalContext other);

}
