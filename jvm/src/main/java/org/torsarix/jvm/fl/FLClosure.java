/*
 * Deferred application of an Applicable to an optional object and arguments, with a non-null
 * result cached after the first evaluation. eval resolves the object, short-circuits on errors,
 * applies the function, and curries when there are extra arguments. When splitRWM has supplied a
 * message list, a response that carries messages is split into that list plus the plain response.
 */
package org.torsarix.jvm.fl;

import java.util.Arrays;
import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;
import org.torsarix.jvm.container.ResponseWithMessages;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.UtilException;
import org.zinutils.exceptions.WrappedException;

public class FLClosure implements Applicable {
	public static final Logger logger = LoggerFactory.getLogger("TorsarixLib");
	/**
	 * Cached result; null means it has not been evaluated yet.
	 */
	private Object eval;
	private Object obj;
	private final Applicable fn;
	private final Object[] args;
	private List<Object> msgsTo;

	private FLClosure(Object obj, Applicable fn, Object... args) {
		this.obj = obj;
		this.fn = fn;
		this.args = args;
	}

	public static FLClosure simple(Applicable fn, Object... args) {
		return new FLClosure(null, fn, args);
	}
	
	public static FLClosure object(Object obj, Applicable fn, Object... args) {
		return new FLClosure(obj, fn, args);
	}

	@Override
	public int nfargs() {
		return 0;
	}

	public void splitRWM(List<Object> msgsTo) {
		this.msgsTo = msgsTo;
	}

	public Object eval(FLEvalContext cx) {
		if (eval != null)
			return eval;
		try {
			obj = cx.full(obj);
			if (obj instanceof FLError) {
				eval = obj;
				return obj;
			}
			if (fn instanceof FLError) {
				eval = fn;
				return eval;
			}
			int wanted = fn.nfargs();
			// Extra arguments are curried. For example, nfargs 2 with three args applies the first
			// two, expects an Applicable back, and wraps it with the third argument in a new
			// closure on the same object.
			if (args.length > wanted) {
				// curry it and return
				Object[] pass = Arrays.copyOf(args, wanted);
				eval = fn.apply(cx, obj, pass);
				if (eval instanceof FLError) {
					return eval;
				}
				eval = new FLClosure(obj, (Applicable) eval, Arrays.copyOfRange(args, wanted, args.length));
				return eval;
			} else {
				eval = fn.apply(cx, obj, args);
				// A closure result inherits msgsTo, so its messages are split whenever it is
				// evaluated later.
				if (msgsTo != null) {
					if (eval instanceof ResponseWithMessages) {
						ResponseWithMessages rwm = (ResponseWithMessages) eval;
						cx.addAll(msgsTo, ResponseWithMessages.messages(cx, rwm));
						eval = ResponseWithMessages.response(cx, rwm);
					} else if (eval instanceof FLClosure) {
						((FLClosure)eval).splitRWM(msgsTo);
					}
				}
				return eval;
			}
		} catch (Throwable t) {
			// Failures are unwrapped for logging, then rethrown wrapped as unchecked.
			Throwable t1 = WrappedException.unwrapThrowable(t);
			logger.error("encountered exception", t1);
			throw UtilException.wrap(t1);
		}
	}

	@Override
	public Object apply(FLEvalContext cx, Object obj, Object[] args) throws Throwable {
		return this.eval(cx);
	}
	
	public String toString() {
		return "FLClosure[]";
	}
}
