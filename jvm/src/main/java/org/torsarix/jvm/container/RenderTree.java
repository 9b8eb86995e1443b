package org.torsarix.jvm.container;

/**
 * Where a card has been rendered: the document id of its div.
 */
public class RenderTree {
	private final String id;

	public RenderTree(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}
}
