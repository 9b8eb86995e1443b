// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

import java.util.function.BiConsumer;

/** Named fields of an object. */
public interface FieldsContainerWrapper {
	Object get(String field);
	void set(String field, Object value);
	void clear(String field);
	void all(BiConsumer<String, Object> each);
}
