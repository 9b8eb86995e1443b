/*
 * Lookup of contract implementations and required services, plus a close hook.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;

public interface ContractRetriever {
	Object require(FLEvalContext cx, String r);
	Object contractImpl(String ctr);
	void _close(FLEvalContext cx);
}
