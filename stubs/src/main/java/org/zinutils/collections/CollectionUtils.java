// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {
	public static <T> List<T> array(Iterator<T> it) {
		List<T> ret = new ArrayList<>();
		it.forEachRemaining(ret::add);
		return ret;
	}
}
