/*
 * Client-side environment that holds a jsoup document, templates, registered cards and event
 * handlers keyed by element id. Cards register handlers with addEventToCard. dispatchEvent runs
 * the handlers whose event class matches on their card, drains the resulting messages and
 * re-renders the card; if nothing fires, it bubbles up to ancestor ids. setDocument must be called
 * before any document method, since they all dereference the stored document. Contexts come from
 * the optional creator, or otherwise a new ClientContext on this environment.
 */
package org.torsarix.jvm.fl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Event;
import org.torsarix.jvm.container.CardContext;
import org.torsarix.jvm.container.CardEnvironment;
import org.torsarix.jvm.container.Dispatcher;
import org.torsarix.jvm.container.FLEvalContextFactory;
import org.torsarix.jvm.container.JvmDispatcher;
import org.torsarix.jvm.container.UpdatesDisplay;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.EvalContextFactory;
import org.zinutils.collections.ListMap;
import org.zinutils.exceptions.NotImplementedException;

public class ClientEnvironment extends CommonEnvironment implements CardEnvironment, FLEvalContextFactory, EvalContextFactory {
	/**
	 * One registered handler: the card it is invoked on, the handler method, the simple class name
	 * of the event it accepts, and the source given to the event.
	 */
	public static class FireEvent {
		private final String eventClz;
		private final UpdatesDisplay card;
		private final Method handler;
		private final Object source;

		public FireEvent(int id, UpdatesDisplay card, Method handler, String eventClz, Object source) {
			this.card = card;
			this.handler = handler;
			this.eventClz = eventClz;
			this.source = source;
		}

	}

	public static final Logger logger = LoggerFactory.getLogger("TorsarixLib");
	private final Map<String, String> templates;
	/**
	 * Counter behind nextDocumentId, so the first id produced is flaselt_1, then flaselt_2.
	 */
	protected int docId = 1;
	private Document document;
	private final List<UpdatesDisplay> cards = new ArrayList<>();
	/**
	 * Handlers keyed by element id; one id may hold several.
	 */
	private ListMap<String, FireEvent> events = new ListMap<String, FireEvent>();
	private int evid = 1;
	/**
	 * When set, both create and newContext delegate to it instead of building a ClientContext.
	 */
	private FLEvalContextFactory creator;

	public ClientEnvironment() {
		this(true, ClientEnvironment.class.getClassLoader(), new JvmDispatcher("client", 500), new TreeMap<>());
	}
	
	public ClientEnvironment(boolean createBroker) {
		this(createBroker, ClientEnvironment.class.getClassLoader(), new JvmDispatcher("client", 500), new TreeMap<>());
		this.dispatcher = new JvmDispatcher("client", 500);
	}

	public ClientEnvironment(boolean createBroker, ClassLoader loader, Dispatcher dispatcher, Map<String, String> templates) {
		super(createBroker, loader, dispatcher);
		this.templates = templates;
	}

	public ClientEnvironment withCreator(FLEvalContextFactory creator) {
		this.creator = creator;
		return this;
	}

	public void error(Throwable error) {
		logger.error("runtime error", error);
	}

	public String getTemplate(String template) {
		return templates.get(template);
	}

	protected void setDocument(Document d) {
		this.document = d;
	}

	public Document document() {
		return document;
	}
	
	public String nextDocumentId() {
		return "flaselt_" + docId++;
	}

	public Element newdiv() {
		return document.createElement("div");
	}

	public Element getElement(String id) {
		return document.getElementById(id);
	}

	public void setTitle(String title) {
		Element head = document.head();
		Elements titles = head.getElementsByTag("title");
		// Creates a title element in head when none exists, so the text always lands on the first
		// title.
		if (titles.isEmpty()) {
			// add one
			Element t = document.createElement("title");
			head.appendChild(t);
			titles.add(t);
		}
		titles.get(0).text(title);
	}

	public void attachToBody(Element newdiv) {
		document.body().appendChild(newdiv);
	}

	public FLEvalContext create() {
		if (creator != null)
			return creator.create();
		else
			return new ClientContext(this);
	}
	
	@Override
	public EvalContext newContext() {
		if (creator != null)
			return creator.create();
		else
			return new ClientContext(this);
	}	

	public FireEvent addEventToCard(UpdatesDisplay card, HandlerInfo hi, Element ldiv, Object source) {
		// The element must carry an id, because handlers are keyed by it. The returned FireEvent
		// is the handle that removeEventFromCard needs.
		if (!ldiv.hasAttr("id"))
			throw new NotImplementedException("target should have id");
		String id = ldiv.attr("id");
		FireEvent fe = new FireEvent(evid++, card, hi.handler, hi.event, source);
		events.add(id, fe);
		return fe;
	}

	public void removeEventFromCard(Element ldiv, FireEvent fe) {
		if (!ldiv.hasAttr("id"))
			throw new NotImplementedException("target should have id");
		String id = ldiv.attr("id");
		events.remove(id, fe);
	}

	@Override
	public void dispatchEvent(CardContext ec, String id, Object event) {
		// Each pass tries the handlers on the current id. If none fired, it climbs to the nearest
		// ancestor that has an id. For example, an event on id inner with a handler only on
		// ancestor outer finds nothing at inner, then climbs to outer, fires there and stops.
		while (true) {
			boolean fired = false;
			if (events.contains(id)) {
				// Just in case, we take a copy so that we can delete stuff without causing ConcurrentModificationExceptions
				List<FireEvent> l = new ArrayList<FireEvent>(events.get(id));
				for (FireEvent fe : l) {
					// Matching compares the event's simple class name with the name registered by
					// the handler.
					if (event.getClass().getSimpleName().equals(fe.eventClz)) {
						// Here event must be an Event. Its source trait is set to the element and
						// the registered source before the handler is invoked on its card.
						try {
							((Event)event).sourceTrait(getElement(id), fe.source);
							Object msgs = fe.handler.invoke(fe.card, ec, new Object[] { event });
							// Messages returned by the handler are queued and drained before
							// re-rendering, so the display reflects their effects.
							ec.queueMessages(msgs);
							ec.waitForQueueDone();
							UpdatesDisplay mo = resolve(fe.card);
							mo._updateDisplay(ec, mo._renderTree());
							fired = true;
						} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | TimeoutException e) {
							// Any of these failures prints the trace and ends dispatch, with no
							// further handlers or bubbling.
							e.printStackTrace();
							return;
						}
					}
				}
			}
			if (fired)
				return;
			Element elt = getElement(id);
			// An id with no element in the document ends dispatch.
			if (elt == null)
				return;
			while (true) {
				elt = elt.parent();
				if (elt == null)
					return;
				if (elt.hasAttr("id")) {
					id = elt.attr("id");
					break;
				}
			}
		}
	}

	// returns the card unchanged; subclasses may map it to another instance
	protected UpdatesDisplay resolve(UpdatesDisplay card) {
		return card;
	}
	
	protected	void addCard(UpdatesDisplay ud) {
		cards.add(ud);
	}
	
	@Override
	public void updateAllCards(CardContext cx) {
		// Only cards registered through addCard are re-rendered.
		for (UpdatesDisplay c : cards) {
			c._updateDisplay(cx, c._renderTree());
		}
	}
}
