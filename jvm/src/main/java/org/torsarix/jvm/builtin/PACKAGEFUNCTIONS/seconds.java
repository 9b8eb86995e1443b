/*
 * Turns a number of seconds into an Interval made of whole days plus the remaining seconds
 * expressed in nanoseconds.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;
import org.torsarix.jvm.builtin.Interval;

public class seconds {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object s = cx.full(args[0]);
		if (s instanceof FLError)
			return s;
		if (!(s instanceof Double))
			return new FLError("not a number");
		try {
			// The cast truncates toward zero, so 1.9 becomes 1 and fractional seconds are dropped.
			long k = (long)(double) (Double)s;
			// For k=90061, this gives 1 day and 3661*10^9 ns. For k=-90, it gives 0 days and
			// -90*10^9 ns, because Java's % keeps the dividend's sign.
			return new Interval(k/86400, (k%86400)*1000*1000*1000);
		} catch (Throwable e) {
			return new FLError(e.getMessage());
		}
	}
}
