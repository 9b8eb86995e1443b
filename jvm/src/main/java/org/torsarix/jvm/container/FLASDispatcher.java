/*
 * Bridges the remote messaging library and FL objects: it marshals call arguments in one shape for
 * anonymous FL objects and another for plain Java objects, and it invokes handler methods by name
 * through reflection. Each invokeName call runs in a sub-context bound to the handler, and
 * whatever the handler returns is queued on that sub-context. Access and invocation failures are
 * printed to standard output and not rethrown.
 */
package org.torsarix.jvm.container;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.torsarix.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ziwsh.intf.DispatchInfo;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.MarshallingTraverser;
import org.rallavan.ziwsh.jvm.ArgListMarshaller;
import org.zinutils.exceptions.CantHappenException;

public class FLASDispatcher implements org.rallavan.ziwsh.intf.Dispatcher {
	public static final Logger tracker = LoggerFactory.getLogger("CallTracker");


	@SuppressWarnings("unchecked")
	public Object dispatch(EvalContext cx, DispatchInfo di) throws ClassNotFoundException {
		// In the anonymous case only the inner array in args[1] is marshalled, and args[0] is not
		// sent.
		if (di.args.length == 2 && di.args[1] instanceof Object[])
			// anonymous FL object
			new ArgListMarshaller(true, true).marshal(cx, di.ux, (Object[])di.args[1]);
		else
			// real Java object
			new ArgListMarshaller(false, true).marshal(cx, di.ux, di.args);
		return di.ux.dispatch();
	}

	public void invokeName(IdempotentHandler ih, String method, Object[] args) {
		try {
			// args[0] must be the FLEvalContext; the handler runs in a sub-context bound to the
			// handler.
			FLEvalContext cx = ((FLEvalContext)args[0]).bindSubContext(ih);
			// success and failure are called directly, and failure takes its message from args[1].
			if (method.equals("success"))
				ih.success(cx);
			else if (method.equals("failure"))
				ih.failure(cx, (String)args[1]);
			else {
				tracker.info("-> " + ih.getClass().getName() + "." + method);
				Object result = null;
				try {
					// The preferred shape is (FLEvalContext, Object[]); for example, args [cx, a,
					// b] become a call with the sub-context and [a, b].
					Method m = ih.getClass().getMethod(method, FLEvalContext.class, Object[].class);
					result = m.invoke(ih, cx, from(args, 1));
				} catch (NoSuchMethodException e) {
					boolean done = false;
					Method[] ms = ih.getClass().getMethods();
					for (int i=0;i<ms.length;i++) {
						if (ms[i].getName().equals(method)) {
							Method m = ms[i];
							// Fallback: the first public method with this name receives the raw
							// args, with the sub-context in place of the original context.
							Object[] raw = args.clone();
							raw[0] = cx;
							result = m.invoke(ih, raw);
							done = true;
							break;
						}
					}
					// A name with no matching method at all raises CantHappenException, which this
					// catch does not handle.
					if (!done)
						throw new CantHappenException("there is no method " + method + " on " + ih.getClass());
				}
				// The result is queued even when it is null.
				cx.queueMessages(result);
			}
		} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * A two-parameter method whose second parameter is an array gets args[0] plus the rest packed
	 * into an array, so [cx, a, b] becomes (cx, [a, b]). Other methods get the args spread as
	 * given.
	 */
	public Object invoke(Object svc, Method method, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if (method.getParameterCount() == 2 && method.getParameterTypes()[1].isArray()) {
			return method.invoke(svc, args[0], from(args, 1));
		} else {
			return method.invoke(svc, args);
		}
	}

	/**
	 * args[0] is never sent. With one arg an empty list is marshalled, an Object[] already in
	 * args[1] is sent as it is, and otherwise args[1..] are copied out.
	 */
	public void marshalArgs(EvalContext cx, MarshallingTraverser m, Object[] args) throws ClassNotFoundException {
		if (args.length == 1)
			new ArgListMarshaller(true, true).marshal(cx, m,new Object[0]);
		else if (args[1] instanceof Object[])
			new ArgListMarshaller(true, true).marshal(cx, m,(Object[]) args[1]);
		else
			new ArgListMarshaller(true, true).marshal(cx, m,from(args, 1));
	}

	/**
	 * Copies from index f to the end, so f=1 on [a, b, c] gives [b, c]. An f above args.length
	 * throws NegativeArraySizeException.
	 */
	public Object[] from(Object[] args, int f) {
		Object[] ret = new Object[args.length-f];
		for (int i=f;i<args.length;i++)
			ret[i-f] = args[i];
		return ret;
	}
}
