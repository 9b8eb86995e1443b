// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

/** Processes one WebSocket connection: the text its client sends, and its close. */
public interface WSProcessor {
	void onText(JsonSender sender, String text);
	void close(JsonSender sender);
}
