/*
 * Client-side evaluation context that forwards card, document and event operations to its
 * environment. Most calls cast the environment to CardEnvironment, while the expectation checks
 * cast it to TestHelper. The no-argument constructor builds a fresh ClientEnvironment.
 * Sub-contexts share the same environment but bind a different object. Wire decoding handles
 * content objects itself and defers every other tag to the superclass.
 */
package org.torsarix.jvm.fl;

import java.util.Map;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.container.CardContext;
import org.torsarix.jvm.container.CardEnvironment;
import org.torsarix.jvm.container.UpdatesDisplay;
import org.jsoup.nodes.Element;
import org.rallavan.ziwsh.intf.ObjectMarshalling;
import org.rallavan.ziwsh.intf.Wireable;

public class ClientContext extends FLCommonEvalContext implements CardContext {
	public ClientContext() {
		this(new ClientEnvironment());
	}

	public ClientContext(CardEnvironment env) {
		super(env);
	}
	
	@Override
	public FLEvalContext bindSubContext(Object to) {
		// The new context shares this environment, so documents, cards and registered events stay
		// common to both; only the bound object differs.
		ClientContext ret = new ClientContext((CardEnvironment) getEnvironment());
		ret.bindContext(to);
		return ret;
	}
	
	@Override
	public void error(Throwable error) {
		((CardEnvironment) env).error(error);
	}
	
	@Override
	public String getTemplate(String rootTemplate) {
		return ((CardEnvironment) env).getTemplate(rootTemplate);
	}

	@Override
	public String nextDocumentId() {
		return ((CardEnvironment) env).nextDocumentId();
	}
	
	@Override
	public Element newdiv() {
		return ((CardEnvironment) env).newdiv();
	}

	/**
	 * This and assertSatisfied throw ClassCastException unless the environment also implements
	 * TestHelper.
	 */
	@Override
	public void expectCancel(Object handler) {
		((TestHelper)env).expectCancel(handler);
	}

	@Override
	public void assertSatisfied() {
		((TestHelper)env).assertSatisfied();
	}

	@Override
	public Element element(String id) {
		return ((CardEnvironment) env).getElement(id);
	}

	@Override
	public void setTitle(String title) {
		((CardEnvironment) env).setTitle(title);
	}

	@Override
	public void attachToBody(Element newdiv) {
		((CardEnvironment) env).attachToBody(newdiv);
	}

	@Override
	public ClientEnvironment.FireEvent addEventToCard(UpdatesDisplay flCard, HandlerInfo hi, Element ldiv, Object source) {
		return ((CardEnvironment) env).addEventToCard(flCard, hi, ldiv, source);
	}

	@Override
	public void removeEventFromCard(Element ldiv, ClientEnvironment.FireEvent fe) {
		((CardEnvironment) env).removeEventFromCard(ldiv, fe);
	}

	/**
	 * This context is passed along, so handler messages are queued and drained within it.
	 */
	@Override
	public void dispatchEvent(String id, Object event) {
		((CardEnvironment) env).dispatchEvent(this, id, event);
	}

	@Override
	public void updateAllCards() {
		((CardEnvironment) env).updateAllCards(this);
	}
	
	@Override
	public Wireable fromWire(ClassLoader classLoader, ObjectMarshalling om, Map<String, Object> m) {
		// A map whose _wireable tag is contentObject becomes an FLContentObject built directly
		// from the map.
		if (m.get("_wireable").equals("contentObject"))
			return new FLContentObject(m);
		return super.fromWire(classLoader, om, m);
	}
}
