/*
 * Converts between JSON text and the runtime's values. eval reads one JSON value and maps objects
 * to sorted maps and arrays to lists, recursively. objectToJson goes the other way, fully
 * evaluating each nested value before checking its type. objectToJsonString renders that result as
 * text. Parse and build failures become FLError values carrying the library's message.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.json.JSONTokener;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class parseJson {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object s = cx.full(args[0]);
		if (s instanceof FLError)
			return s;
		if (!(s instanceof String))
			return new FLError("not a string");
		try {
			// Only the first complete JSON value is read from the string.
			Object obj = new JSONTokener((String)s).nextValue();
			return jsonToObject(obj);
		} catch (JSONException e) {
			return new FLError(e.getMessage());
		}
	}

	/**
	 * Recurses through nested containers. Values that are neither JSONObject nor JSONArray are
	 * returned exactly as Jettison produced them.
	 */
	public static Object jsonToObject(Object obj) throws JSONException {
		if (obj instanceof JSONObject) {
			JSONObject js = (JSONObject) obj;
			// A TreeMap makes iteration follow key order rather than the order in the source text.
			Map<String, Object> ret = new TreeMap<>();
			for (Iterator<String> ik = js.keys(); ik.hasNext();) {
				String s = ik.next();
				ret.put(s, jsonToObject(js.get(s)));
			}
			return ret;
		} else if (obj instanceof JSONArray) {
			JSONArray ja = (JSONArray) obj;
			List<Object> ret = new ArrayList<>();
			for (int i=0;i<ja.length();i++) {
				ret.add(jsonToObject(ja.get(i)));
			}
			return ret;
		} else
			return obj;
	}

	@SuppressWarnings("unchecked")
	public static Object objectToJson(FLEvalContext cx, Object obj) {
		try {
			// Each value is forced here, so lazily held map values and list elements are also
			// fully evaluated before being converted.
			obj = cx.full(obj);
			if (obj instanceof Map<?, ?>) {
				JSONObject jo = new JSONObject();
				// Map keys are cast to String without checking.
				for (Map.Entry<String, Object> e : ((Map<String, Object>)obj).entrySet())
					jo.put(e.getKey(), objectToJson(cx, e.getValue()));
				return jo;
			} else if (obj instanceof List<?>) {
				JSONArray ja = new JSONArray();
				for (Object o : (List<Object>)obj)
					ja.put(objectToJson(cx, o));
				return ja;
			} else
				return obj;
		} catch (JSONException ex) {
			return new FLError(ex.getMessage());
		}
	}
	
	/**
	 * Returns the textual form of whatever objectToJson produced, including an FLError's own
	 * toString.
	 */
	public static Object objectToJsonString(FLEvalContext cx, Object obj) {
		obj = objectToJson(cx, obj);
		return obj.toString();
	}
}
