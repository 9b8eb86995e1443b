package org.torsarix.jvm.fl;

/**
 * Implemented by an environment that tests run in: it records the cancels it expects.
 */
public interface TestHelper {
	void expectCancel(Object handler);
	void assertSatisfied();
}
