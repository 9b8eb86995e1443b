/*
 * Environment-side counterpart of CardContext: mostly the same card operations, but dispatchEvent
 * and updateAllCards take the CardContext explicitly, and element lookup is named getElement.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.fl.ClientEnvironment;
import org.torsarix.jvm.fl.HandlerInfo;
import org.jsoup.nodes.Element;

public interface CardEnvironment extends FLEnvironment {
	void error(Throwable e);
	String getTemplate(String name);
	String nextDocumentId();
	Element newdiv();
	Element getElement(String id);
	void setTitle(String title);
	void attachToBody(Element template);
	ClientEnvironment.FireEvent addEventToCard(UpdatesDisplay toAdd, HandlerInfo ehi, Element renderInto, Object self);
	void removeEventFromCard(Element elt, ClientEnvironment.FireEvent evset);
	void dispatchEvent(CardContext cx, String id, Object card);
	void updateAllCards(CardContext cx);
}
