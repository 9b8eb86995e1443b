/*
 * One expected mock call: its arguments, its handler, and counts of allowed and made invocations,
 * with one invocation allowed by default.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.fl.MockExpectation;

public class ExpectationInstance implements MockExpectation {
	final Object[] args;
	final Object handler;
	int allowed;
	int invoked;
	
	public ExpectationInstance(Object[] args, Object handler) {
		this.args = args;
		this.handler = handler;
		allowed = 1;
		invoked = 0;
	}

	@Override
	public void allow(int cnt) {
		this.allowed = cnt;
	}
}
