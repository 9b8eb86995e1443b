// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Several values under each key, in the order they were added. */
public class ListMap<K, V> {
	private final Map<K, List<V>> map = new LinkedHashMap<>();

	public void add(K key, V value) {
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public void remove(K key, V value) {
		List<V> l = map.get(key);
		if (l == null)
			return;
		l.remove(value);
		if (l.isEmpty())
			map.remove(key);
	}

	public boolean contains(K key) {
		return map.containsKey(key);
	}

	public List<V> get(K key) {
		return map.get(key);
	}
}
