/*
 * Declares a named handler, also an IdempotentHandler, whose deliver call takes an evaluation
 * context and an argument array.
 */
package org.torsarix.jvm.builtin;

import org.torsarix.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

public interface ContentDelivery extends IdempotentHandler
{
	public static final int _nf_success = 0;
	public static final int _nf_failure = 1;
	public static final int _nf_deliver = 1;
	Object name();
	Object deliver(FLEvalContext _ctx,
		Object[] args);
}
