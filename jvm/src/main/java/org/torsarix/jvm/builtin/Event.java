package org.torsarix.jvm.builtin;

import org.jsoup.nodes.Element;

/**
 * An event of the document. Before its handler runs, it is told the element whose handler takes
 * it and the source that the handler was attached with.
 */
public class Event {
	public Element eventTarget;
	public Object source;

	public void sourceTrait(Element eventTarget, Object source) {
		this.eventTarget = eventTarget;
		this.source = source;
	}
}
