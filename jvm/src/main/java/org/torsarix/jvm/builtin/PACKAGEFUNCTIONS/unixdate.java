/*
 * Converts a fully evaluated Instant into a number using its asUnix value. Non-instants and any
 * exception become FLError values.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;
import org.torsarix.jvm.builtin.Instant;

public class unixdate {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object s = cx.full(args[0]);
		if (s instanceof FLError)
			return s;
		if (!(s instanceof Instant))
			return new FLError("not an instant");
		try {
			Instant i = (Instant)s;
			// Whatever asUnix returns is widened to double, the runtime's numeric type.
			return (double) i.asUnix();
		} catch (Throwable e) {
			return new FLError(e.getMessage());
		}
	}
}
