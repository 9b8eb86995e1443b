/*
 * Returns the list element at a zero-based numeric index. Both arguments are fully evaluated, and
 * a null or FLError argument is returned unchanged.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class nth {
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
			// The index must be a finite whole number. For 2.0, k=2 and it passes; for 2.5, k=2
			// but q != k, so it is rejected. NaN also fails this test.
			int k = (int) Math.floor(q);
			if (q != k || Double.isInfinite(q))
				return new FLError("integer required");
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) list;
			// For example, index 3 on a three-element list is out of range.
			if (k < 0 || k >= l.size())
				return new FLError("out of range");
			else
				return l.get(k);
		} else
			return new FLError("no matching case");
	}
}
