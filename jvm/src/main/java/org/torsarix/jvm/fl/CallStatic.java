/*
 * Finds a static method by name in a class and invokes it with the context and the argument array.
 * The container object passed to apply is ignored.
 */
package org.torsarix.jvm.fl;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.torsarix.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.NotImplementedException;

public class CallStatic implements Applicable {
	public static final Logger logger = LoggerFactory.getLogger("TorsarixLib");
	public static final Logger tracker = LoggerFactory.getLogger("CallTracker");
	private final Method meth;
	private final int nfargs;

	public CallStatic(Class<?> clz, String method, int nfargs) {
		Method chosen = null;
		// Instance methods are skipped, and the first matching static method is kept. If nothing
		// matches, construction throws NotImplementedException.
		for (Method m : clz.getDeclaredMethods()) {
			if (!Modifier.isStatic(m.getModifiers()))
				continue;
			if (m.getName().contentEquals(method)) {
				chosen = m;
				break;
			}
		}
		if (chosen == null)
			throw new NotImplementedException("There is no method "+ method + " in " + clz);

		meth = chosen;
		this.nfargs = nfargs;
	}

	@Override
	public int nfargs() {
		return nfargs;
	}

	@Override
	public Object apply(FLEvalContext cx, Object obj, Object[] args) throws Throwable {
		tracker.info("Invoking " + meth.getDeclaringClass().getName() + "." + meth.getName());
		// For a static method, invoke ignores the receiver it is given, so passing the declaring
		// class has no effect on the call.
		return meth.invoke(meth.getDeclaringClass(), cx, args);
	}

}
