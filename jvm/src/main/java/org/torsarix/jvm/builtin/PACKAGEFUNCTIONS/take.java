/*
 * Returns the first k elements of a list, where k is a finite whole number. It checks the count,
 * the null cases and FLError values the same way nth does.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import java.util.ArrayList;
import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class take {
	public static final int nfargs = 2;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object quant = cx.full(args[0]);
		if (quant == null || quant instanceof FLError)
			return quant;
		Object list = cx.full(args[1]);
		if (list == null)
			return null;
		else if (list instanceof FLError)
			return list;
		else if (quant instanceof Double && list instanceof List<?>) {
			double q = (Double) quant;
			int k = (int) Math.floor(q);
			// Non-integer counts such as 1.5 are rejected, and so is NaN.
			if (q != k || Double.isInfinite(q))
				return new FLError("integer required");
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) list;
			// If the list has no more than k elements, the same list object is returned rather
			// than a copy. For example, taking 5 from three elements returns the original.
			if (l.size() <= k)
				return l;
			
			ArrayList<Object> ret = new ArrayList<>();
			// A negative k skips this loop, so the result is an empty list.
			for (int i=0;i<k;i++)
				ret.add(l.get(i));
			return ret;
		} else
			return new FLError("no matching case");
	}
}
