package org.torsarix.jvm.fl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.torsarix.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;

/**
 * The fields of a card, agent or struct, in the order they were first set. "_type" names the
 * type and is not one of the fields that all() visits.
 */
public class JVMFieldsContainerWrapper implements FieldsContainerWrapper {
	private final Map<String, Object> fields = new LinkedHashMap<>();

	public JVMFieldsContainerWrapper(FLEvalContext cx) {
	}

	@Override
	public Object get(String field) {
		return fields.get(field);
	}

	@Override
	public void set(String field, Object value) {
		fields.put(field, value);
	}

	@Override
	public void clear(String field) {
		fields.remove(field);
	}

	@Override
	public void all(BiConsumer<String, Object> each) {
		for (Map.Entry<String, Object> e : fields.entrySet())
			if (!e.getKey().equals("_type"))
				each.accept(e.getKey(), e.getValue());
	}
}
