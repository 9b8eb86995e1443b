/*
 * Contract holder that takes part in display updates without rendering: it has no render tree and
 * ignores update requests.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;

public abstract class FLAgent extends ContractHolder implements UpdatesDisplay {
	protected FLAgent(FLEvalContext cx) {
		super(cx);
	}

	@Override
	public RenderTree _renderTree() {
		return null;
	}

	@Override
	public void _updateDisplay(FLEvalContext cx, RenderTree rt) {
		// do nothing
	}
}
