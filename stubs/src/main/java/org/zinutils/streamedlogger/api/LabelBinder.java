// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.streamedlogger.api;

/** Binds a log stream label to the calling thread; null unbinds it. */
public interface LabelBinder {
	void bindLabelToThread(String label);
}
