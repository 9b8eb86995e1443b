/*
 * Collects the expectation instances recorded for one mock method.
 */
package org.torsarix.jvm.container;

import java.util.ArrayList;
import java.util.List;

public class ExpectationsForMethod {
	List<ExpectationInstance> cases = new ArrayList<ExpectationInstance>();
}
