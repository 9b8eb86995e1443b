/*
 * Base for objects that hold contract implementations: it creates its own SimpleContractStore from
 * the given context and forwards contract lookups and required-service lookups to that store.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.JVMFieldsContainerWrapper;

public class ContractHolder extends JVMFieldsContainerWrapper implements ContractRetriever {
	protected final ContractStore store;

	protected ContractHolder(FLEvalContext cx) {
		super(cx);
		this.store = new SimpleContractStore(cx);
	}
	
	@Override
	public Object contractImpl(String ctr) {
		return store.contractImpl(ctr);
	}

	@Override
	public Object require(FLEvalContext cx, String r) {
		return store.required(cx, r);
	}
	
	/**
	 * Closing only drops this object's subscriptions in the given context; the store is not
	 * touched.
	 */
	@Override
	public void _close(FLEvalContext cx) {
		cx.unsubscribeAll(this);
	}
}
