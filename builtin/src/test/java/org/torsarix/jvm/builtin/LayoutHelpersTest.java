/*
 * Checks that each layout helper, called through CallEval in a client context, first yields an
 * unevaluated closure and then, once fully forced, the class string built from its numeric
 * arguments.
 */
package org.torsarix.jvm.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.fillRect;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.fillTargetCenter;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.minAspect;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.promoteBox;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.sizeText;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.ClientContext;
import org.torsarix.jvm.fl.FLClosure;

public class LayoutHelpersTest {
	final FLEvalContext cx = new ClientContext();

	/**
	 * Applying CallEval gives a lazy closure rather than a result, so the closure's type is
	 * asserted before full evaluates it.
	 */
	Object force(Class<?> fn, Object... args) throws Throwable {
		Object lazy = new CallEval(fn).apply(cx, null, args);
		assertTrue(lazy instanceof FLClosure);
		return cx.full(lazy);
	}

	@Test
	void theHelpersGiveTheirClassStringsWhenForced() throws Throwable {
		assertEquals("fill-margin-2", force(fillRect.class, 2.0));
		// Whole-number doubles print without a decimal point, so 3.0 becomes 3 while 4.5 keeps its
		// fraction.
		assertEquals("flas-sizing flas-sizing-target-center-3-4.5", force(fillTargetCenter.class, 3.0, 4.5));
		assertEquals("flas-sizing flas-size-aspect flas-sizing-min-aspect-1-2-3-4-5", force(minAspect.class, 1.0, 2.0, 3.0, 4.0, 5.0));
		assertEquals("flas-sizing flas-sizing-promote-box-1-2", force(promoteBox.class, 1.0, 2.0));
		assertEquals("flas-sizing flas-sizing-text-12", force(sizeText.class, 12.0));
	}
}
