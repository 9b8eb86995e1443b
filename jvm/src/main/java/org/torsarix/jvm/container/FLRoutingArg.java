/*
 * One argument of a routing action: its kind and the text that kind interprets.
 */
package org.torsarix.jvm.container;

public class FLRoutingArg {
	public final ArgType type;
	public final String value;

	public FLRoutingArg(ArgType type, String value) {
		this.type = type;
		this.value = value;
	}
}
