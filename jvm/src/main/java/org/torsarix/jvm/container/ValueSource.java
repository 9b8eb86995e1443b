/*
 * Writes one named field of a FieldsContainerWrapper: bind sets it to a non-null value, or clears
 * the field when given null.
 */
package org.torsarix.jvm.container;

import org.rallavan.ziwsh.intf.FieldsContainerWrapper;

public class ValueSource {
	private final FieldsContainerWrapper fcw;
	private final String field;

	public ValueSource(FieldsContainerWrapper fcw, String field) {
		this.fcw = fcw;
		this.field = field;
	}

	public void bind(Object value) {
		if (value == null)
			fcw.clear(field);
		else
			fcw.set(field, value);
	}
}
