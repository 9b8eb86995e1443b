/*
 * Exposes event handlers grouped by a string key, each key listing HandlerInfo entries.
 */
package org.torsarix.jvm.container;

import java.util.List;
import java.util.Map;

import org.torsarix.jvm.fl.HandlerInfo;

public interface EventsHolder {
	Map<String, List<HandlerInfo>> _eventHandlers();
}
