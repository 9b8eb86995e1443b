/*
 * Pairs an event type with a name, converting a Double name to a truncated Integer, so 3.0 becomes
 * 3 and 2.7 becomes 2.
 */
package org.torsarix.jvm.fl;

public class EventZone {
	public final String type;
	public final Object name;

	public EventZone(String type, Object name) {
		this.type = type;
		if (name instanceof Double) {
			this.name = (int) ((Double)name).doubleValue(); // store an Integer rather than a Double
		} else
			this.name = name;
	}
		
	public String toString() {
		return "EventZone[" + type + "-" + name +"]" ;
	}
}
