/*
 * Builds a deferred closure applying strAppend to the text-sizing prefix and a show closure over
 * the single argument.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.FLClosure;

public class sizeText
{
	public static final int nfargs = 1;
	public static Object eval(FLEvalContext _ctx, Object[] args)
	{
		// Only args[0] is read, matching nfargs, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		Object a = args[0];
		CallEval _CurryMa = new CallEval(strAppend.class);
		CallEval _CurryMb = new CallEval(show.class);
		FLClosure _Ivshow = _ctx.closure(_CurryMb, new Object[] { a });
		FLClosure _A1 = _ctx.closure(_CurryMa, new Object[] { "flas-sizing flas-sizing-text-", _Ivshow });
		return _A1;
	}
}
