package org.torsarix.jvm.container;

import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Message;

/**
 * Leaves route steps one at a time until the route stands at cmn, then moves down the path.
 */
public class MoveUpEvent implements Message {
	private final FLApplication appl;
	private final int cmn;
	private final List<String> path;

	public MoveUpEvent(FLApplication appl, int cmn, List<String> path) {
		this.appl = appl;
		this.cmn = cmn;
		this.path = path;
	}

	@Override
	public Object dispatch(FLEvalContext cx) {
		// Goes on when the step that moveUp leaves has run all its actions, so each step is left
		// before the next.
		if (appl.currentRoute.size() > cmn + 1)
			appl.moveUp(cx).andThen(this);
		else
			cx.queueMessages(new MoveDownEvent(appl, appl.currentRoute.get(cmn).routes, path));
		return null;
	}
}
