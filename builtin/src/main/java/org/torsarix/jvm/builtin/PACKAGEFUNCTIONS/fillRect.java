/*
 * Builds a closure that applies strAppend to the literal "fill-margin-" and to a closure applying
 * show to the single argument. Nothing is evaluated here.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.FLClosure;

public class fillRect
{
	/**
	 * nfargs equals the number of args entries eval reads, and a shorter array makes eval throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int nfargs = 1;
	public static Object eval(FLEvalContext _ctx, Object[] args)
	{
		Object a = args[0];
		CallEval _CurryMa = new CallEval(strAppend.class);
		CallEval _CurryMb = new CallEval(show.class);
		FLClosure _Ivshow = _ctx.closure(_CurryMb, new Object[] { a });
		FLClosure _A1 = _ctx.closure(_CurryMa, new Object[] { "fill-margin-", _Ivshow });
		return _A1;
	}
}
