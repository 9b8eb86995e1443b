/*
 * Records contract implementations and required services by name, and returns them through
 * contractImpl and required.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;

public interface ContractStore {
	public void recordContract(String ctr, Object service);
	public void requireService(FLEvalContext cx, Class<?> ical, String service);
	public Object contractImpl(String ctr);
	public Object required(FLEvalContext cx, String service);
}
