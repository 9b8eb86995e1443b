/*
 * Runs a ClientContext over a host environment holding a jsoup document and one template, counter,
 * whose span with id button is where clicks start. The tests cover event dispatch to a card's
 * handler and the redraw after it, titles and new divs, objects rebuilt from wire maps, and
 * cancellation of named subscriptions. JUnit builds a fresh instance for each test, so each test
 * gets its own document, and the first generated id is flaselt_1 every time.
 */
package org.torsarix.jvm.fl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Event;
import org.torsarix.jvm.builtin.Message;
import org.torsarix.jvm.container.CardContext;
import org.torsarix.jvm.container.FLCard;
import org.torsarix.jvm.container.JvmDispatcher;
import org.torsarix.jvm.container.RenderTree;
import org.torsarix.jvm.container.UpdatesDisplay;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.NamedIdempotentHandler;
import org.rallavan.ziwsh.intf.Wireable;
import org.zinutils.exceptions.HaventConsideredThisException;

public class ClientEnvironmentTest {
	/** The host's environment: it hands in the document and the cards it shows. */
	static class Host extends ClientEnvironment {
		Host(Document doc) {
			super(true, Host.class.getClassLoader(), new JvmDispatcher("client", 1000), Map.of("counter", "<p><span id='button'>go</span></p>"));
			setDocument(doc);
		}

		void show(UpdatesDisplay card) {
			addCard(card);
		}
	}

	public static class ClickEvent extends Event {
	}

	/**
	 * Renders the counter template and answers ClickEvent through onClick; the click's message
	 * bumps clicks, and each redraw writes clicks into data-clicks on the card's own element.
	 */
	public static class CounterCard extends FLCard {
		int clicks;
		Event seen;

		public CounterCard(FLEvalContext cx) {
			super(cx, "counter");
		}

		public Object onClick(FLEvalContext cx, Object[] args) {
			seen = (Event) args[0];
			return (Message) c -> {
				clicks++;
				return null;
			};
		}

		public void _updateDisplay(FLEvalContext cx, RenderTree rt) {
			((CardContext) cx).element(rt.id()).attr("data-clicks", Integer.toString(clicks));
		}

		public Map<String, List<HandlerInfo>> _eventHandlers() {
			try {
				// Handlers are keyed by template name; only ClickEvent is listed, which is why a
				// plain Event below changes nothing.
				return Map.of("counter", List.of(new HandlerInfo("ClickEvent", getClass().getMethod("onClick", FLEvalContext.class, Object[].class))));
			} catch (NoSuchMethodException ex) {
				throw new RuntimeException(ex);
			}
		}

		public void _updateFromInputs() {
		}

		public String _containedIn() {
			return null;
		}
	}

	public static class Point extends JVMFieldsContainerWrapper implements Wireable {
		public Point(FLEvalContext cx) {
			super(cx);
		}
	}

	final Document doc = Jsoup.parse("<html><head></head><body><div id='top'></div></body></html>");
	final Host host = new Host(doc);
	final ClientContext cx = new ClientContext(host);

	@Test
	void anEventReachesTheHandlerOnTheNearestAncestorAndTheCardRedraws() {
		CounterCard card = new CounterCard(cx);
		// Rendering makes a div with the first generated id, flaselt_1, inside top and draws it
		// once, so data-clicks starts at 0.
		card._renderInto(cx, cx.element("top"));
		Element div = cx.element("flaselt_1");
		assertEquals("top", div.parent().id());
		assertEquals("0", div.attr("data-clicks"));
		// The event starts at the span and reaches the handler on its nearest ancestor, the card's
		// div; the returned message is worked and the card redrawn before dispatchEvent returns.
		cx.dispatchEvent("button", new ClickEvent());
		assertEquals("1", div.attr("data-clicks"));
		assertSame(div, card.seen.eventTarget);
		assertSame(card, card.seen.source);
		cx.dispatchEvent("button", new Event());
		assertEquals("1", div.attr("data-clicks"));

		// Once shown, the card is redrawn by updateAllCards, which carries clicks 5 straight to
		// the attribute.
		host.show(card);
		card.clicks = 5;
		cx.updateAllCards();
		assertEquals("5", div.attr("data-clicks"));
	}

	@Test
	void theDocumentTakesTitlesAndNewDivs() {
		cx.setTitle("first");
		cx.setTitle("second");
		assertEquals("second", doc.title());
		Element div = cx.newdiv();
		div.attr("id", cx.nextDocumentId());
		cx.attachToBody(div);
		assertSame(div, cx.element("flaselt_1"));
		assertNull(cx.getTemplate("none"));
	}

	@Test
	void fromWireBuildsContentObjectsAndStructs() {
		assertEquals(FLContentObject.class, cx.fromWire(null, null, Map.of("_wireable", "contentObject", "url", "u")).getClass());
		// A _wireable that names a class builds that class with the given loader and fills its
		// fields from the other entries, so x reads back as 1.0.
		Point p = (Point) cx.fromWire(getClass().getClassLoader(), null, Map.of("_wireable", Point.class.getName(), "x", 1.0));
		assertEquals(1.0, p.get("x"));
	}

	public static NamedIdempotentHandler nih(String name, int id) {
		IdempotentHandler h = new IdempotentHandler() {
			public void success(EvalContext cx) {
			}

			public void failure(EvalContext cx, String msg) {
			}
		};
		return new NamedIdempotentHandler() {
			public IdempotentHandler handler() { return h; }
			public String name() { return name; }
			public int ihid() { return id; }
		};
	}

	@Test
	void rebindingANamedSubscriptionCancelsTheOldOneAndWhatNestsUnderIt() {
		List<Integer> cancelled = new ArrayList<>();
		host.provideBroker((c, ihid) -> cancelled.add(ihid));
		FLEvalContext card = cx.bindSubContext("card");
		NamedIdempotentHandler feed = nih("feed", 1);
		host.bindNamedHandler(card, feed);
		NamedIdempotentHandler inFeed = nih(null, 2);
		// inFeed is bound in the sub context of feed's handler, and nested in that of inFeed's, so
		// card holds feed, which holds inFeed, which holds nested.
		host.bindNamedHandler(cx.bindSubContext(feed.handler()), inFeed);
		host.bindNamedHandler(cx.bindSubContext(inFeed.handler()), nih("nested", 5));
		host.bindNamedHandler(cx.bindSubContext("other"), nih("feed", 6));
		assertEquals(List.of(), cancelled);
		// Rebinding the name feed in card cancels the old feed and everything beneath it, deepest
		// first: 5, 2, then 1; feed 6 under other stays.
		host.bindNamedHandler(card, nih("feed", 3));
		assertEquals(List.of(5, 2, 1), cancelled);
		cx.unsubscribeAll("card");
		assertEquals(List.of(5, 2, 1, 3), cancelled);
		// Binding straight on the root context rather than a sub context is refused.
		assertThrows(HaventConsideredThisException.class, () -> host.bindNamedHandler(cx, nih("unbound", 4)));
	}
}
