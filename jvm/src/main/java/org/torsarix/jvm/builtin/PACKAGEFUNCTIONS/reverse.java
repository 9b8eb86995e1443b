/*
 * Returns a new list holding the argument's elements in reverse order.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import java.util.ArrayList;
import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class reverse {
	public static final int nfargs = 1;

	@SuppressWarnings("unchecked")
	public static Object eval(FLEvalContext cx, Object... args) {
		// Only head evaluation is done, so elements are copied as they are, unforced.
		Object list = cx.head(args[0]);
		if (list instanceof FLError)
			return list;
		else if (list instanceof List<?>) {
			List<Object> l = (List<Object>)list;
			ArrayList<Object> ret = new ArrayList<>(l.size());
			for (int i=0;i<l.size();i++)
				ret.add(l.get(l.size()-i-1));
			return ret;
		} else
			return new FLError("not a list");
	}
}
