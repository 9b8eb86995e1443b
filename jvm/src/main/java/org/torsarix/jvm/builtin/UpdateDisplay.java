/*
 * A message whose dispatch redraws a display into its own render tree, using the context captured
 * at construction, and returns no further messages.
 */
package org.torsarix.jvm.builtin;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.container.UpdatesDisplay;

/**
 * Redraws what it was given.
 */
public class UpdateDisplay implements Message {
	private final FLEvalContext cx;
	private final UpdatesDisplay ud;

	public UpdateDisplay(FLEvalContext cx, UpdatesDisplay ud) {
		this.cx = cx;
		this.ud = ud;
	}

	@Override
	public Object dispatch(FLEvalContext _cx) {
		ud._updateDisplay(cx, ud._renderTree());
		return null;
	}
}
