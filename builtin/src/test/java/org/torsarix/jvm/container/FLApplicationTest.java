/*
 * Drives FLApplication through a routing map built by hand: a root route binding a main card, and
 * a child route with an id parameter binding a detail card. Each card's constructor records a
 * Lifecycle contract that logs ready and closing. The main card's Show contract logs the actions
 * that the routes invoke. Each test then waits for the dispatcher queue to drain and asserts the
 * exact order of actions and lifecycle calls and the resulting document, including where each
 * card's div was placed.
 */
package org.torsarix.jvm.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Lifecycle;
import org.torsarix.jvm.fl.ClientContext;
import org.torsarix.jvm.fl.ClientEnvironment;
import org.torsarix.jvm.fl.HandlerInfo;

/** An application's routing as a compiled program hands it in, run by FLApplication. */
public class FLApplicationTest {
	/**
	 * Static and synchronized because the dispatcher thread writes it while the test thread reads
	 * it; the instance initializer clears it, and JUnit makes a fresh instance for each test.
	 */
	static final List<String> log = Collections.synchronizedList(new ArrayList<>());

	static class Host extends ClientEnvironment {
		Host(Document doc) {
			// The dispatcher's 2000 ms is how long waitForQueueDone waits; the map supplies
			// template HTML by name, which is what the asserted div contents show.
			super(true, Host.class.getClassLoader(), new JvmDispatcher("routing", 2000), Map.of("main", "<h1>main</h1>", "detail", "<p>detail</p>"));
			setDocument(doc);
		}
	}

	public static class Life implements Lifecycle {
		private final String card;

		public Life(String card) {
			this.card = card;
		}

		public Object name() {
			return "Lifecycle";
		}

		public Object ready(FLEvalContext cx, Object[] args) {
			log.add(card + " ready");
			return null;
		}

		public Object closing(FLEvalContext cx, Object[] args) {
			log.add(card + " closing");
			return null;
		}
	}

	public abstract static class Card extends FLCard {
		protected Card(FLEvalContext cx, String template) {
			super(cx, template);
			// Each card's Life is keyed by its template name, so log entries read as "main ready"
			// or "detail closing".
			store.recordContract("Lifecycle", new Life(template));
		}

		public void _updateDisplay(FLEvalContext cx, RenderTree rt) {
		}

		public Map<String, List<HandlerInfo>> _eventHandlers() {
			return Map.of();
		}

		public void _updateFromInputs() {
		}

		public String _containedIn() {
			return null;
		}
	}

	public static class MainCard extends Card {
		public MainCard(FLEvalContext cx) {
			super(cx, "main");
			// Only the main card records Show, so every routing action here names the card "main".
			store.recordContract("Show", new Show(this));
		}
	}

	public static class DetailCard extends Card {
		public DetailCard(FLEvalContext cx) {
			super(cx, "detail");
		}
	}

	/** The main card's contract that the routes' actions call. */
	public static class Show {
		private final MainCard main;

		public Show(MainCard main) {
			this.main = main;
		}

		public Object hello(FLEvalContext cx, Object[] args) {
			log.add("hello " + args[0]);
			return null;
		}

		public Object open(FLEvalContext cx, Object[] args) {
			// args[0] is the CARDREF card, and args 1 to 3 are the PARAM, EXPR and STRING values,
			// so path /42 logs [42, computed, s].
			log.add("open " + List.of(args).subList(1, 4));
			((FLCard) args[0])._renderInto(cx, ((CardContext) cx).element(main._renderTree().id()));
			return null;
		}

		public Object bye(FLEvalContext cx, Object[] args) {
			log.add("bye");
			return null;
		}
	}

	public static class App extends FLApplication {
		private final Map<String, Object> routing;

		public App(ClientContext cx, Element topdiv, boolean secure) {
			super(cx, topdiv);
			// As the asserts show, the argument kinds resolve like this: CARDREF to the bound
			// detail card, PARAM to the path segment under "id", EXPR to the app's answer method,
			// and STRING to its literal text.
			FLRoutingAction open = new FLRoutingAction("main", "Show", "open", List.of(new FLRoutingArg(ArgType.CARDREF, "detail"),
					new FLRoutingArg(ArgType.PARAM, "id"), new FLRoutingArg(ArgType.EXPR, "answer"), new FLRoutingArg(ArgType.STRING, "s")));
			// Exit actions run in their listed order when the route is left, and this happens
			// before the detail card's closing.
			Map<String, Object> detail = Map.of("param", "id", "title", "Detail", "cards", List.of(new FLCardAssignment("detail", DetailCard.class.getName())),
					"enter", List.of(open), "exit", List.of(hello("leaving"), new FLRoutingAction("main", "Show", "bye", List.of()), hello("left")));
			routing = Map.of("secure", secure, "cards", List.of(new FLCardAssignment("main", MainCard.class.getName())),
					"enter", List.of(hello("root")),
					"routes", List.of(detail));
		}

		static FLRoutingAction hello(String arg) {
			return new FLRoutingAction("main", "Show", "hello", List.of(new FLRoutingArg(ArgType.STRING, arg)));
		}

		protected String baseUri() {
			return "https://app.test";
		}

		protected Map<String, Object> _routing() {
			return routing;
		}

		public Object answer(FLEvalContext cx) {
			return "computed";
		}
	}

	{
		log.clear();
	}

	final Document doc = Jsoup.parse("<html><head></head><body><div id='top'></div><div id='secure'></div></body></html>");
	final ClientContext cx = new ClientContext(new Host(doc));

	@Test
	void routesAreEnteredAndLeftWithTheirCardsActionsAndLifecycle() throws Exception {
		App app = new App(cx, doc.getElementById("top"), false);
		// The root route runs its enter action before the main card's ready, and the card renders
		// into a div with the first document id inside top.
		app.gotoRoute(cx, "/");
		cx.waitForQueueDone();
		assertEquals(List.of("hello root", "main ready"), log);
		assertEquals("<h1>main</h1>", doc.getElementById("flaselt_1").html());
		assertEquals("top", doc.getElementById("flaselt_1").parent().id());

		log.clear();
		// Show.open renders the detail card into the main card's render tree, so its div sits
		// inside flaselt_1, and the route's title becomes the document title.
		app.gotoRoute(cx, "/42");
		cx.waitForQueueDone();
		assertEquals(List.of("open [42, computed, s]", "detail ready"), log);
		assertEquals("flaselt_1", doc.getElementById("flaselt_2").parent().id());
		assertEquals("Detail", doc.title());

		log.clear();
		// Going back up runs the exit actions, then closes the detail card and removes its div,
		// while the main card stays as it was.
		app.gotoRoute(cx, "/");
		cx.waitForQueueDone();
		assertEquals(List.of("hello leaving", "bye", "hello left", "detail closing"), log);
		assertNull(doc.getElementById("flaselt_2"));
		assertEquals("<h1>main</h1>", doc.getElementById("flaselt_1").html());
	}

	@Test
	void aSidewaysMoveLeavesTheOldStepWholeBeforeEnteringTheNew() throws Exception {
		App app = new App(cx, doc.getElementById("top"), false);
		app.gotoRoute(cx, "/42");
		cx.waitForQueueDone();
		log.clear();
		// Moving from /42 to /43 leaves the detail step completely before entering it again. The
		// new detail div gets the next id, flaselt_3, rather than reusing flaselt_2.
		app.gotoRoute(cx, "/43");
		cx.waitForQueueDone();
		assertEquals(List.of("hello leaving", "bye", "hello left", "detail closing", "open [43, computed, s]", "detail ready"), log);
		assertNull(doc.getElementById("flaselt_2"));
		assertEquals("flaselt_1", doc.getElementById("flaselt_3").parent().id());
	}

	@Test
	void aSecureRouteWaitsForLoginAndIsReplayed() throws Exception {
		App app = new App(cx, doc.getElementById("secure"), true);
		boolean[] loggedIn = { false };
		// The security module reads the array flag, so the test can flip the login state between
		// calls.
		app._bindSecurity((c, topdiv) -> loggedIn[0]);
		// While login is required and not yet done, nothing is entered and nothing is logged.
		app.gotoRoute(cx, "/42");
		cx.waitForQueueDone();
		assertEquals(List.of(), log);
		loggedIn[0] = true;
		// nowLoggedIn replays the pending route from the root, so both steps run their actions and
		// lifecycle in order, rendered under the secure div.
		app.nowLoggedIn(cx);
		cx.waitForQueueDone();
		assertEquals(List.of("hello root", "main ready", "open [42, computed, s]", "detail ready"), log);
		assertEquals("secure", doc.getElementById("flaselt_1").parent().id());
	}
}
