package org.torsarix.jvm.container;

import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.HandlerInfo;
import org.jsoup.nodes.Element;

/**
 * A card. Its subclass is made with the context alone, and names its root template here.
 */
public abstract class FLCard extends ContractHolder implements UpdatesDisplay {
	private final String rootTemplate;
	RenderTree _renderTree;

	protected FLCard(FLEvalContext cx, String rootTemplate) {
		super(cx);
		this.rootTemplate = rootTemplate;
	}

	/**
	 * Renders the root template into a new div with a fresh id inside the element, attaches the
	 * template's handlers there, and updates the display.
	 */
	public void _renderInto(FLEvalContext cx, Element into) {
		CardContext cc = (CardContext) cx;
		Element div = cc.newdiv();
		div.attr("id", cc.nextDocumentId());
		div.html(cc.getTemplate(rootTemplate));
		into.appendChild(div);
		_renderTree = new RenderTree(div.id());
		_attachHandlers(cc, _renderTree, div, rootTemplate, null, null, this, null);
		_updateDisplay(cx, _renderTree);
	}

	@Override
	public RenderTree _renderTree() {
		return _renderTree;
	}

	/**
	 * Attaches each handler that the card names for the template; evconds, when given, says which
	 * of them apply.
	 */
	@Override
	public void _attachHandlers(CardContext ec, RenderTree sub, Element node, String templateName, String field, Integer option, Object source, List<Boolean> evconds) {
		List<HandlerInfo> his = _eventHandlers().get(templateName);
		for (int i = 0; his != null && i < his.size(); i++)
			if (evconds == null || evconds.get(i))
				ec.addEventToCard(this, his.get(i), node, source);
	}
}
