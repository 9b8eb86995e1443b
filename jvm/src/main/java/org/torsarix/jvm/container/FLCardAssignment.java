package org.torsarix.jvm.container;

/**
 * A card of a route: the name it is bound under, and the name of its class.
 */
public class FLCardAssignment {
	public final String name;
	public final String card;

	public FLCardAssignment(String name, String card) {
		this.name = name;
		this.card = card;
	}
}
