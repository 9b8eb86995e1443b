package org.torsarix.jvm.container;

import java.util.List;

/**
 * An action of a route: a method of a contract of a bound card, and its arguments.
 */
public class FLRoutingAction {
	public final String card;
	public final String contract;
	public final String action;
	public final List<FLRoutingArg> args;

	public FLRoutingAction(String card, String contract, String action, List<FLRoutingArg> args) {
		this.card = card;
		this.contract = contract;
		this.action = action;
		this.args = args;
	}
}
