/*
 * Invokes a named instance method on a container object, passing the context and the argument
 * array. The method is either supplied directly or found by name among the class's declared
 * methods. apply first resolves the container through cx.full. For methods declared on Cons it
 * wraps the resolved object before invoking.
 */
package org.torsarix.jvm.fl;

import java.lang.reflect.Method;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Cons;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.CantHappenException;

public class CallMethod implements Applicable {
	public static final Logger logger = LoggerFactory.getLogger("TorsarixLib");
	public static final Logger tracker = LoggerFactory.getLogger("CallTracker");
	private final Method meth;
	private final int nfargs;

	public CallMethod(Method method, int nfargs) {
		meth = method;
		this.nfargs = nfargs;
	}

	public CallMethod(Class<?> clz, String meth, int nfargs) {
		// look for the methods that actually have the correct names ...
		Method[] meths = clz.getDeclaredMethods();
		Method method = null;
		// If several declared methods share the name, the last one in getDeclaredMethods order is
		// kept, and reflection does not specify that order. Inherited methods are not searched.
		for (Method m : meths) {
			if (m.getName().equals(meth))
				method = m;
		}
		if (method == null)
			throw new CantHappenException("did not find a method " + meth + " in " + clz.getName());
		this.meth = method;
		this.nfargs = nfargs;
	}

	@Override
	public int nfargs() {
		return nfargs;
	}

	@Override
	public Object apply(FLEvalContext cx, Object obj, Object[] args) throws Throwable {
		obj = cx.full(obj);
		// A container that resolves to null yields null, and no method is invoked.
		if (obj == null)
			return null;
		tracker.debug(".> " + meth.getDeclaringClass().getName() + "." + meth.getName() + " with " + args.length + " args");
		// Methods declared on Cons need a Cons receiver, so the resolved object is passed through
		// Cons.wrap first.
		if (meth.getDeclaringClass() == Cons.class)
			return meth.invoke(Cons.wrap(obj), cx, args);
		return meth.invoke(obj, cx, args);
	}

}
