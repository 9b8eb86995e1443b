/*
 * Builds a deferred closure that nests strAppend calls right to left, joining the aspect prefix
 * with the five arguments, each passed through show and separated by "-". Only closures are
 * created, and none is evaluated.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.FLClosure;

public class minAspect
{
	/**
	 * eval reads args[0] through args[4], so fewer than five entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int nfargs = 5;
	public static Object eval(FLEvalContext _ctx, Object[] args)
	{
		Object a = args[0];
		Object b = args[1];
		Object c = args[2];
		Object d = args[3];
		Object e = args[4];
		CallEval _CurryMa = new CallEval(strAppend.class);
		CallEval _CurryMb = new CallEval(show.class);
		FLClosure _Ivshow = _ctx.closure(_CurryMb, new Object[] { a });
		FLClosure _Ivshow2 = _ctx.closure(_CurryMb, new Object[] { b });
		FLClosure _Ivshow3 = _ctx.closure(_CurryMb, new Object[] { c });
		FLClosure _Ivshow4 = _ctx.closure(_CurryMb, new Object[] { d });
		FLClosure _Ivshow5 = _ctx.closure(_CurryMb, new Object[] { e });
		// The chain starts at the tail: _A1 pairs "-" with show e, and each later step wraps the
		// previous closure. For arguments 1,2,3,4,5 the nesting reads prefix, show 1, "-", show 2,
		// "-", show 3, "-", show 4, "-", show 5.
		FLClosure _A1 = _ctx.closure(_CurryMa, new Object[] { "-", _Ivshow5 });
		FLClosure _A2 = _ctx.closure(_CurryMa, new Object[] { _Ivshow4, _A1 });
		FLClosure _A3 = _ctx.closure(_CurryMa, new Object[] { "-", _A2 });
		FLClosure _A4 = _ctx.closure(_CurryMa, new Object[] { _Ivshow3, _A3 });
		FLClosure _A5 = _ctx.closure(_CurryMa, new Object[] { "-", _A4 });
		FLClosure _A6 = _ctx.closure(_CurryMa, new Object[] { _Ivshow2, _A5 });
		FLClosure _A7 = _ctx.closure(_CurryMa, new Object[] { "-", _A6 });
		FLClosure _A8 = _ctx.closure(_CurryMa, new Object[] { _Ivshow, _A7 });
		// _A9 is the outermost closure, and returning it leaves all nine strAppend and five show
		// closures unevaluated.
		FLClosure _A9 = _ctx.closure(_CurryMa, new Object[] { "flas-sizing flas-size-aspect flas-sizing-min-aspect-", _A8 });
		return _A9;
	}
}
