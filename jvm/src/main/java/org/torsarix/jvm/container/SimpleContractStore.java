package org.torsarix.jvm.container;

import java.util.HashMap;
import java.util.Map;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.FLCommonEvalContext;

/**
 * The contracts that a card or agent implements, and the services it requires. A required
 * service is the singleton that the environment holds under its interface's class name.
 */
public class SimpleContractStore implements ContractStore {
	private final Map<String, Object> contracts = new HashMap<>();
	private final Map<String, Object> required = new HashMap<>();

	public SimpleContractStore(FLEvalContext cx) {
	}

	@Override
	public void recordContract(String ctr, Object service) {
		contracts.put(ctr, service);
	}

	@Override
	public void requireService(FLEvalContext cx, Class<?> ical, String service) {
		required.put(service, ((FLCommonEvalContext) cx).getEnvironment().getSingleton(ical.getName()));
	}

	@Override
	public Object contractImpl(String ctr) {
		return contracts.get(ctr);
	}

	@Override
	public Object required(FLEvalContext cx, String service) {
		return required.get(service);
	}
}
