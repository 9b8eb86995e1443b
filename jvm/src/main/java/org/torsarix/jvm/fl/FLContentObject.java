package org.torsarix.jvm.fl;

import java.util.Map;

import org.rallavan.ziwsh.intf.Wireable;

/**
 * A content object as it came over the wire.
 */
public class FLContentObject implements Wireable {
	public final Map<String, Object> fields;

	public FLContentObject(Map<String, Object> fields) {
		this.fields = fields;
	}
}
