// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.graphs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Nodes and the links from each to its children. */
public class DirectedAcyclicGraph<T> {
	private final Map<T, List<T>> links = new LinkedHashMap<>();

	public void ensure(T node) {
		links.computeIfAbsent(node, n -> new ArrayList<>());
	}

	public void link(T from, T to) {
		List<T> l = links.get(from);
		if (!l.contains(to))
			l.add(to);
	}

	public Iterable<T> children(T node) {
		return new ArrayList<>(links.getOrDefault(node, List.of()));
	}
}
