package org.rallavan.servlet.tda;

/**
 * Holds back further chunks of the body until resumed.
 */
public interface BodyFlowControl {
	void pause();
	void resume() throws Exception;
}
