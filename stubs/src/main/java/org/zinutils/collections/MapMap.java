// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.collections;

import java.util.LinkedHashMap;
import java.util.Map;

/** A value under a pair of keys; adding under the same pair replaces it. */
public class MapMap<K1, K2, V> {
	private final Map<K1, Map<K2, V>> map = new LinkedHashMap<>();

	public void add(K1 k1, K2 k2, V value) {
		map.computeIfAbsent(k1, k -> new LinkedHashMap<>()).put(k2, value);
	}

	public boolean contains(K1 k1, K2 k2) {
		return map.containsKey(k1) && map.get(k1).containsKey(k2);
	}

	public V get(K1 k1, K2 k2) {
		Map<K2, V> inner = map.get(k1);
		return inner == null ? null : inner.get(k2);
	}

	/** Removes and returns the values under k1, keyed by k2; empty when there are none. */
	public Map<K2, V> remove(K1 k1) {
		Map<K2, V> inner = map.remove(k1);
		return inner == null ? new LinkedHashMap<>() : inner;
	}
}
