/*
 * Rounds one fully evaluated Double to the nearest whole number, still a double, passing any
 * FLError through and throwing for other values.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class round {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cxt, Object[] args) {
		Object lhs = cxt.full(args[0]);
		if (lhs instanceof FLError)
			return lhs;
		// Math.round yields a long, so 2.4 gives 2 and is cast back to 2.0.
		if (lhs instanceof Double) {
			// Halves round up, so -2.5 gives -2.0.
			return (double)Math.round((Double)lhs);
		} else
			throw new RuntimeException("Not a number");
	}
}
