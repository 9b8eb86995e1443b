/*
 * Concatenates two fully evaluated strings, treating a null on either side as the empty string.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class strAppend {
	public static final int nfargs = 2;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object lhs = cx.full(args[0]);
		if (lhs == null)
			lhs = "";
		Object rhs = cx.full(args[1]);
		if (rhs == null)
			rhs = "";

		// An FLError argument is not passed through; like any other non-string, it yields this
		// generic error.
		if (lhs instanceof String && rhs instanceof String)
			return (String) lhs + rhs;
		else
			return new FLError("strAppend: arguments must be strings");
	}
}
