// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContextFactory;
import org.rallavan.ziwsh.intf.JsonSender;
import org.rallavan.ziwsh.intf.ZiwshBroker;

/** The end of a connection to a named peer, over which JSON goes through the sender. */
public class JsonBeachhead implements Beachhead {
	public final String peerName;
	public final JsonSender sender;

	public JsonBeachhead(Object server, ZiwshBroker broker, String peerName, JsonSender sender, EvalContextFactory factory, Object marshalling, ClassLoader loader) {
		this.peerName = peerName;
		this.sender = sender;
	}
}
