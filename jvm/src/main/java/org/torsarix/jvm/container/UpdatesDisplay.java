/*
 * Declares what something rendered offers: its render tree, redrawing into a tree, refreshing from
 * inputs, naming its container, and attaching a template's event handlers to a node.
 */
package org.torsarix.jvm.container;

import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.jsoup.nodes.Element;

/**
 * Something shown in the document that can redraw itself.
 */
public interface UpdatesDisplay extends EventsHolder {
	RenderTree _renderTree();
	void _updateDisplay(FLEvalContext cx, RenderTree rt);
	void _updateFromInputs();
	String _containedIn();
	void _attachHandlers(CardContext ec, RenderTree sub, Element node, String templateName, String field, Integer option, Object source, List<Boolean> evconds);
}
