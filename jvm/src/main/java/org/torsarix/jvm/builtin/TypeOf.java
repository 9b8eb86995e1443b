package org.torsarix.jvm.builtin;

/**
 * The type of a value, as a value.
 */
public class TypeOf {
	private final String typeName;

	public TypeOf(String typeName) {
		this.typeName = typeName;
	}

	public String typeName() {
		return typeName;
	}
}
