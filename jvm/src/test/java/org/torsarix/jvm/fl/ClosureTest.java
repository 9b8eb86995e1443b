/*
 * Checks how cx.full evaluates an FLClosure: nothing runs until asked, the value is kept, extra
 * arguments are applied to the function's result, an FLError object is passed through untouched,
 * checked exceptions come out wrapped, responses are split from their messages, and Java methods
 * are called by name.
 */
package org.torsarix.jvm.fl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;
import org.torsarix.jvm.container.ResponseWithMessages;
import org.zinutils.exceptions.CantHappenException;
import org.zinutils.exceptions.NotImplementedException;

public class ClosureTest {
	final FLEvalContext cx = new ClientContext();
	int calls;

	/** Counts its calls; applied to one argument, it answers what appends that argument. */
	final Applicable prefix = new Applicable() {
		public int nfargs() { return 1; }
		public Object apply(FLEvalContext cx, Object container, Object[] args) {
			calls++;
			return new Applicable() {
				public int nfargs() { return 1; }
				public Object apply(FLEvalContext cx, Object container, Object[] more) {
					return (String) cx.full(args[0]) + cx.full(more[0]);
				}
			};
		}
	};

	public static class Counter {
		public final List<Object> seen = new ArrayList<>();

		public Object add(FLEvalContext cx, Object[] args) {
			seen.add(args[0]);
			return seen.size();
		}

		public static Object twice(FLEvalContext cx, Object[] args) {
			return (Double) args[0] * 2;
		}
	}

	@Test
	void aClosureIsLazyEvaluatedOnceAndCurriesExtraArguments() {
		// prefix takes one argument, so the outer closure applies prefix to a and then applies the
		// result to the inner closure; the inner one is prefix(b) applied to c, giving bc, and the
		// total is abc.
		FLClosure c = cx.closure(prefix, new Object[] { "a", cx.closure(prefix, new Object[] { "b", "c" }) });
		assertEquals(0, calls);
		assertEquals("abc", cx.full(c));
		assertEquals("abc", cx.full(c));
		// Two calls, one per closure, although full ran twice, because each closure keeps the
		// value it worked out.
		assertEquals(2, calls);
	}

	@Test
	void errorsPassThroughAndExceptionsComeOutUnchecked() {
		FLError err = new FLError("bad");
		// Applying prefix to an FLError object gives back that error without calling prefix.
		assertSame(err, cx.full(FLClosure.object(err, prefix, "a")));
		assertEquals(0, calls);
		Applicable throwing = new Applicable() {
			public int nfargs() { return 0; }
			public Object apply(FLEvalContext cx, Object container, Object[] args) throws Throwable {
				throw new java.io.IOException("io");
			}
		};
		assertEquals("io", assertThrows(RuntimeException.class, () -> cx.full(cx.closure(throwing, new Object[0]))).getCause().getMessage());
	}

	@Test
	void splitRWMKeepsTheResponseAndGathersTheMessages() {
		Applicable rwm = new Applicable() {
			public int nfargs() { return 0; }
			public Object apply(FLEvalContext cx, Object container, Object[] args) {
				return new ResponseWithMessages("answer", List.of("m1", List.of("m2", "m3")));
			}
		};
		List<Object> msgs = new ArrayList<>();
		FLClosure c = cx.closure(rwm, new Object[0]);
		// splitRWM is called before full; the closure's value becomes the response alone, and the
		// messages land in msgs with the nested list flattened.
		c.splitRWM(msgs);
		assertEquals("answer", cx.full(c));
		assertEquals(List.of("m1", "m2", "m3"), msgs);
	}

	@Test
	void callMethodAndCallStaticFindTheirMethodsByName() throws Throwable {
		Counter counter = new Counter();
		CallMethod add = new CallMethod(Counter.class, "add", 1);
		// CallEval over IdentityFn evaluates to counter, then add runs on it with x and answers
		// the new size, 1.
		assertEquals(1, cx.full(FLClosure.object(cx.closure(new CallEval(IdentityFn.class), new Object[] { counter }), add, "x")));
		assertEquals(List.of("x"), counter.seen);
		assertNull(add.apply(cx, null, new Object[] { "y" }));
		assertEquals(8.0, cx.full(cx.closure(new CallStatic(Counter.class, "twice", 1), new Object[] { 4.0 })));
		assertThrows(CantHappenException.class, () -> new CallMethod(Counter.class, "none", 0));
		// CallStatic refuses add, an instance method.
		assertThrows(NotImplementedException.class, () -> new CallStatic(Counter.class, "add", 1));
	}

	public static class IdentityFn {
		public static final int nfargs = 1;

		public static Object eval(FLEvalContext cx, Object[] args) {
			return args[0];
		}
	}
}
