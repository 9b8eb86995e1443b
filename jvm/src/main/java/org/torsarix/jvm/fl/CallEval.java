/*
 * Adapts a class into an Applicable by looking up its public nfargs field and its public
 * eval(FLEvalContext, Object[]) method. The constructor reads both by reflection once. If either
 * is absent, it logs the problem and rethrows it wrapped. apply then invokes eval with the context
 * and the argument array.
 */
package org.torsarix.jvm.fl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.torsarix.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.WrappedException;

public class CallEval implements Applicable {
	public static final Logger logger = LoggerFactory.getLogger("TorsarixLib");
	public static final Logger tracker = LoggerFactory.getLogger("CallTracker");
	private final Method meth;
	private final int nfargs;

	public CallEval(Class<?> cls) {
		try {
			Field fld = cls.getField("nfargs");
			// The field must be static. The class object passed here is not an instance, so an
			// instance field fails with IllegalArgumentException, which is caught and rethrown
			// wrapped.
			nfargs = fld.getInt(cls);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			logger.error("Could not find nfargs in " + cls);
			throw WrappedException.wrap(e);
		}
		try {
			meth = cls.getMethod("eval", FLEvalContext.class, Object[].class);
		} catch (NoSuchMethodException ex) {
			logger.error("Could not find eval method in " + cls);
			throw WrappedException.wrap(ex);
		}
	}

	@Override
	public int nfargs() {
		return nfargs;
	}
	
	@Override
	public Object apply(FLEvalContext cx, Object obj, Object[] args) throws Throwable {
		tracker.info("*> " + meth.getDeclaringClass().getName() + " with " + args.length);
		// Because the receiver is null, eval must be static. The container argument obj is not
		// passed on.
		return meth.invoke(null, cx, args);
	}
	
}
