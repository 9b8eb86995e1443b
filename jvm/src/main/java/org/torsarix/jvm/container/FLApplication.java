/*
 * Drives client-side routing. A route string is resolved against the current URI, stripped of the
 * base URI, split into segments and compared with the stack of entered route steps. When the stack
 * is deeper than the shared prefix a MoveUpEvent is queued; otherwise a MoveDownEvent is queued
 * from the last shared step. Card creation, enter, at and exit actions, and lifecycle calls for
 * each step become EnterEvent actions run on later dispatches. Cards live in a name-to-card map,
 * and the card named main supplies rendering.
 */
package org.torsarix.jvm.container;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Message;
import org.torsarix.jvm.builtin.UpdateDisplay;
import org.torsarix.jvm.fl.ClientContext;
import org.torsarix.jvm.fl.HandlerInfo;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.NotImplementedException;
import org.zinutils.reflection.Reflection;

public abstract class FLApplication implements UpdatesDisplay {
	public static final Logger tracker = LoggerFactory.getLogger("CallTracker");
	private final Element topdiv;
	/**
	 * One entered level of the route, holding that level's routing map.
	 */
	public class RouteStep {
		final Map<String, Object> routes;

		public RouteStep(Map<String, Object> rr) {
			this.routes = rr;
		}
	}
	/**
	 * Cards created by routing, keyed by assignment name; main is the card rendered and updated
	 * for the application.
	 */
	final Map<String, FLCard> bindings = new HashMap<String, FLCard>();
	/**
	 * Values captured from parameter route segments, keyed by parameter name and read by PARAM
	 * arguments.
	 */
	private final Map<String,String> params = new HashMap<String, String>();
	protected SecurityModule securityModule;
	protected String title;
	/**
	 * Stack of entered steps: index 0 is the top-level routing, and the stack stays null until the
	 * first gotoRoute.
	 */
	List<RouteStep> currentRoute;
	/**
	 * Last resolved location, so relative routes resolve against where the application currently
	 * is.
	 */
	private URI currentPath;
	/**
	 * Route blocked by login and replayed by nowLoggedIn; it is cleared once a secure route passes
	 * the login check.
	 */
	private String rememberedRoute;

	public FLApplication(ClientContext cxt, Element topdiv) {
		this.topdiv = topdiv;
		// baseUri() must parse as a URI, because routing starts from there.
		this.currentPath = URI.create(baseUri());
	}

	public void _bindSecurity(SecurityModule securityModule) {
		this.securityModule = securityModule;
	}

	public SecurityModule security() {
		return securityModule;
	}

	/**
	 * Expects a route remembered by a blocked gotoRoute, since parseRoute needs a non-null string.
	 */
	public void nowLoggedIn(FLEvalContext cx) {
		gotoRoute(cx, rememberedRoute);
	}

	protected abstract String baseUri();

	protected abstract Map<String,Object> _routing();

	public void gotoRoute(FLEvalContext cx, String route) {
		Map<String, Object> routing = _routing();
		// The top-level routing map must hold a boolean under secure, or unboxing fails, and login
		// is checked on every call.
		boolean secure = (boolean) routing.get("secure");
		if (secure) {
			if (!securityModule.requireLogin(cx, topdiv)) {
				rememberedRoute = route;
				return;
			}
			rememberedRoute = null;
		}

		EnterEvent ev = null;
		// On the first call it enters the top level: create its cards, run enter and then at
		// actions, then call ready on each card, all as steps of one EnterEvent that also renders
		// main into topdiv.
		if (currentRoute == null) {
			ev = new EnterEvent(this, topdiv);
			currentRoute = new ArrayList<FLApplication.RouteStep>();
			currentRoute.add(new RouteStep(routing));
			_createCards(cx, ev, (List<FLCardAssignment>)routing.get("cards"));
			_routeActions(cx, ev, (List<FLRoutingAction>)routing.get("enter"));
			_routeActions(cx, ev, (List<FLRoutingAction>)routing.get("at"));
			_readyCards(cx, ev, (List<FLCardAssignment>)routing.get("cards"));
		}

		List<String> path = parseRoute(route);
		// cmn counts the leading segments that match already entered steps, and those segments are
		// removed from path.
		int cmn = removeCommon(path);

		Message re;
		// Example: with entered [top, a, b] (size 3), path a/c gives cmn=1 and 3 > 2, so a
		// MoveUpEvent is queued. Path a/b/d gives cmn=2 and 3 is not > 3, so a MoveDownEvent
		// starts from step b with [d].
		if (currentRoute.size() > cmn+1)
			re = new MoveUpEvent(this, cmn, path);
		else
			re = new MoveDownEvent(this, currentRoute.get(cmn).routes, path);

		// On first entry the move is chained after the EnterEvent, so cards exist before any move;
		// later calls queue the move alone.
		if (ev != null) {
			ev.andThen(re);
			cx.queueMessages(ev);
		} else {
			cx.queueMessages(re);
		}
		
	}


	/**
	 * Example with base B: '/x/y' becomes B/x/y/ and a relative 'z' resolves under the current
	 * path. After the base and any leading # and / are stripped, empty segments are dropped,
	 * giving [x, y].
	 */
	private List<String> parseRoute(String route) {
		if (route.startsWith("/"))
			route = baseUri() + route;
		// The trailing slash makes the next relative route resolve beneath this one instead of
		// replacing its last segment.
		if (!route.endsWith("/"))
			route += "/";
		// Side effect: currentPath becomes the newly resolved location.
		currentPath = currentPath.resolve(route).normalize();
		route = currentPath.toString();
		route = route.replace(baseUri(), "");
		route = route.replaceFirst("^#*", "");
		route = route.replaceFirst("^/*", "");
		List<String> ret = new ArrayList<String>();
		for (String s : route.split("/"))
			if (!s.equals(""))
				ret.add(s);
		return ret;
	}

	/**
	 * Path heads are compared with the path entries of steps from index 1 on, since step 0 is the
	 * top-level routing.
	 */
	private int removeCommon(List<String> path) {
		int cmn = 0;
		while (!path.isEmpty() && 
			cmn+1 < currentRoute.size() && 
			path.get(0).equals(currentRoute.get(cmn+1).routes.get("path"))) {
			path.remove(0);
			cmn++;
		}
		return cmn;
	}

	@SuppressWarnings("unchecked")
	void moveDown(FLEvalContext cx, Map<String, Object> routing, List<String> path) {
		if (routing.containsKey("title"))
			this.title = (String) routing.get("title");
		// An empty path means the target is reached, so only a display update is queued.
		if (path == null || path.isEmpty()) {
			cx.queueMessages(new UpdateDisplay(cx, this));
			return;
		}
		List<Map<String,Object>> routes = (List<Map<String, Object>>) routing.get("routes");
		// With no child routes the remaining segments are ignored and no display update is queued.
		if (routes == null)
			return;
		String first = path.remove(0);
		// If no route matches, nothing is pushed or queued.
		for (Map<String, Object> rr : routes) {
			// List order matters: a parameter route earlier in the list takes any segment before a
			// later literal match.
			if (rr.get("param") != null || first.equals(rr.get("path"))) {
				if (rr.get("param") != null)
					params.put((String) rr.get("param"), first);
				currentRoute.add(new RouteStep(rr));
				EnterEvent ev = new EnterEvent(this, null);
				
				_createCards(cx, ev, (List<FLCardAssignment>) rr.get("cards"));
				_routeActions(cx, ev, (List<FLRoutingAction>) rr.get("enter"));
				_routeActions(cx, ev, (List<FLRoutingAction>) rr.get("at"));
				_readyCards(cx, ev, (List<FLCardAssignment>) rr.get("cards"));
				// The shared path list was already shortened by remove(0), so the next
				// MoveDownEvent sees only the rest.
				ev.andThen(new MoveDownEvent(this, rr, path));
				cx.queueMessages(ev);
				break;
			}
		}
	}

	/**
	 * Leaves the deepest step: its exit actions, then card closing, then the at actions of the
	 * step now on top, all in one EnterEvent, followed by a display update.
	 */
	public EnterEvent moveUp(FLEvalContext cx) {
		// Needs at least two steps, because the step left on top is read afterwards.
		RouteStep exiting = currentRoute.remove(currentRoute.size()-1);
		EnterEvent ev = new EnterEvent(this, null);
		_routeActions(cx, ev, (List<FLRoutingAction>) exiting.routes.get("exit"));
		_closeCards(cx, ev, (List<FLCardAssignment>) exiting.routes.get("cards"));
		_routeActions(cx, ev, (List<FLRoutingAction>) currentRoute.get(currentRoute.size()-1).routes.get("at"));
		cx.queueMessages(ev);
		cx.queueMessages(new UpdateDisplay(cx, this));
		return ev;
	}

	/**
	 * Cards are built when the event runs, not now, each by reflection with the context as its
	 * only constructor argument. A repeated name replaces the earlier card, and the list must be
	 * non-null here.
	 */
	private void _createCards(FLEvalContext cx, EnterEvent ev, List<FLCardAssignment> cards) {
		for (FLCardAssignment ca : cards) {
			ev.add(() -> {
				FLCard card = (FLCard) Reflection.create(cx.getLoader(), ca.card, new Object[] { cx });
				bindings.put(ca.name, card);
			});
		}
	}

	/**
	 * For each assigned card still bound, call Lifecycle.closing if the card has it, then remove
	 * its rendered element; the binding stays in the map.
	 */
	private void _closeCards(FLEvalContext cx, EnterEvent ev, List<FLCardAssignment> cards) {
		for (FLCardAssignment ca : cards) {
			ev.add(() -> {
				FLCard card = bindings.get(ca.name);
				if (card == null)
					return;
				Object lc = card.contractImpl("Lifecycle");
				if (lc != null)
					try {
						tracker.info("invoke Lifecycle.closing");
						// Lifecycle methods take (cx, Object[]), here with no args, and their
						// returned messages are queued.
						Object evs = Reflection.call(lc, "closing", new Object[] { cx, new Object[0]});
						cx.queueMessages(evs);
					} catch (RuntimeException ex) {
						tracker.error("Lifecycle.closing failed", ex);
					}

				if (card._renderTree != null) {
					// Needs cx to be a CardContext to find the rendered element.
					Element elt = ((CardContext)cx).element(card._renderTree.id());
					elt.remove();
					card._renderTree = null;
				}
			});
		}
	}

	/**
	 * Null action lists are allowed and add nothing.
	 */
	private void _routeActions(FLEvalContext cx, EnterEvent ev, List<FLRoutingAction> actions) {
		if (actions == null)
			return;
		for (FLRoutingAction ra : actions) {
			ev.add(() -> {
				FLCard card = bindings.get(ra.card);
				// A missing card or contract skips the action without a log entry.
				if (card == null)
					return;
				Object lc = card.contractImpl(ra.contract);
				if (lc != null)
					try {
						tracker.info("invoke " + ra.contract + "." + ra.action);
						List<Object> args = new ArrayList<Object>();
						// Each argument is resolved by kind: STRING as the literal, PARAM from
						// captured segments (null if unset), CARDREF as the bound card, and EXPR
						// by calling the method of this application named by the value, with cx.
						for (FLRoutingArg aa : ra.args) {
							switch (aa.type) {
							case STRING:
								args.add(aa.value);
								break;
							case PARAM:
								args.add(params.get(aa.value));
								break;
							case CARDREF:
								args.add(bindings.get(aa.value));
								break;
							case EXPR:
								args.add(Reflection.call(this, aa.value, new Object[] { cx }));
								break;
							default:
								throw new NotImplementedException();
							}
						}
						// Actions are invoked as (cx, Object[] args). Runtime failures are
						// logged below, and the route goes on.
						Object evs = Reflection.call(lc, ra.action, new Object[] { cx, args.toArray() });
						cx.queueMessages(evs);
					} catch (RuntimeException ex) {
						tracker.error(ra.contract + "." + ra.action + " failed", ex);
					}
			});
		}
	}

	/**
	 * Runs Lifecycle.ready on each assigned card, after creation and route actions in the same
	 * EnterEvent.
	 */
	private void _readyCards(FLEvalContext cx, EnterEvent ev, List<FLCardAssignment> cards) {
		for (FLCardAssignment ca : cards) {
			ev.add(() -> {
				FLCard card = bindings.get(ca.name);
				if (card == null)
					return;
				Object lc = card.contractImpl("Lifecycle");
				if (lc != null)
					try {
						tracker.info("invoke Lifecycle.ready");
						Object evs = Reflection.call(lc, "ready", new Object[] { cx, new Object[0]});
						cx.queueMessages(evs);
					} catch (RuntimeException ex) {
						tracker.error("Lifecycle.ready failed", ex);
					}
			});
		}
	}

	/**
	 * Returns null if no card of that name has been created.
	 */
	public FLCard card(String name) {
		return bindings.get(name);
	}

	@Override
	public RenderTree _renderTree() {
		// The application renders as its main card and has no tree before that card exists.
		FLCard card = bindings.get("main");
		if (card == null)
			return null;
		return card._renderTree();
	}

	@Override
	public void _updateDisplay(FLEvalContext cxt, RenderTree rt) {
		// The title from the last entered level that set one is pushed on every update, and cxt
		// must be a CardContext.
		if (title != null)
			((CardContext)cxt).setTitle(title);
		FLCard card = bindings.get("main");
		if (card == null)
			return;
		card._updateDisplay(cxt, rt);
	}

	/**
	 * An application does not support these members, and each one throws NotImplementedException.
	 */
	@Override
	public void _updateFromInputs() {
		throw new NotImplementedException();
	}

	@Override
	public String _containedIn() {
		throw new NotImplementedException();
	}

	@Override
	public Map<String, List<HandlerInfo>> _eventHandlers() {
		throw new NotImplementedException();
	}

	@Override
	public void _attachHandlers(CardContext ec, RenderTree sub, Element node, String templateName, String field, Integer option, Object source, List<Boolean> evconds) {
		throw new NotImplementedException();
	}
}
