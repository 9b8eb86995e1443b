/*
 * Builds a deferred closure tree shaped as strAppend(prefix, strAppend(show a, strAppend("-", show
 * b))). The prefix, a, a dash and b are therefore nested in that order, and eval itself evaluates
 * none of them.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.FLClosure;

public class fillTargetCenter
{
	public static final int nfargs = 2;
	public static Object eval(FLEvalContext _ctx, Object[] args)
	{
		Object a = args[0];
		Object b = args[1];
		CallEval _CurryMa = new CallEval(strAppend.class);
		// One show CallEval serves both arguments, since each closure binds its own argument
		// array.
		CallEval _CurryMb = new CallEval(show.class);
		FLClosure _Ivshow = _ctx.closure(_CurryMb, new Object[] { a });
		FLClosure _Ivshow2 = _ctx.closure(_CurryMb, new Object[] { b });
		// The chain is built from its tail, so each later closure wraps the one before it.
		FLClosure _A1 = _ctx.closure(_CurryMa, new Object[] { "-", _Ivshow2 });
		FLClosure _A2 = _ctx.closure(_CurryMa, new Object[] { _Ivshow, _A1 });
		FLClosure _A3 = _ctx.closure(_CurryMa, new Object[] { "flas-sizing flas-sizing-target-center-", _A2 });
		return _A3;
	}
}
