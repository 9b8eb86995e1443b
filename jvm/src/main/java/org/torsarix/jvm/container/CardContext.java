/*
 * Evaluation context for card code, extending FLEvalContext with template lookup, element creation
 * and lookup, page title, event handler wiring, error reporting and expectation checks.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.fl.ClientEnvironment;
import org.torsarix.jvm.fl.HandlerInfo;
import org.jsoup.nodes.Element;

public interface CardContext extends FLEvalContext {
	void error(Throwable e);
	String getTemplate(String name);
	String nextDocumentId();
	Element newdiv();
	void expectCancel(Object cc);
	void assertSatisfied();
	Element element(String id);
	void setTitle(String title);
	void attachToBody(Element template);
	/**
	 * Returns the FireEvent handle that removeEventFromCard takes later, together with the
	 * element.
	 */
	ClientEnvironment.FireEvent addEventToCard(final UpdatesDisplay updatesDisplay, final HandlerInfo ehi, Element elt, Object self);
	void removeEventFromCard(Element elt, ClientEnvironment.FireEvent evset);
	void dispatchEvent(String id, Object card);
	void updateAllCards();
}
