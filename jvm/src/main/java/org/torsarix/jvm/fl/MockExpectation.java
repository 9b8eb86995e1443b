package org.torsarix.jvm.fl;

/**
 * An expected call, by default allowed once.
 */
public interface MockExpectation {
	void allow(int cnt);
}
