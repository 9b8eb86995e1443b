/*
 * A message that, when dispatched, has the application enter the route steps of the remaining path
 * below the given routing map, and returns nothing further to work.
 */
package org.torsarix.jvm.container;

import java.util.List;
import java.util.Map;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Message;

/**
 * Enters the route steps of the path below the given routing.
 */
public class MoveDownEvent implements Message {
	private final FLApplication appl;
	private final Map<String, Object> routes;
	private final List<String> path;

	public MoveDownEvent(FLApplication appl, Map<String, Object> routes, List<String> path) {
		this.appl = appl;
		this.routes = routes;
		this.path = path;
	}

	@Override
	public Object dispatch(FLEvalContext cx) {
		appl.moveDown(cx, routes, path);
		return null;
	}
}
