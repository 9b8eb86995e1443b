/*
 * Renders a fully evaluated value as display text. Each kind of value has its own format. Nested
 * field values are shown with wrapMe set, so inner structured values get parentheses and inner
 * strings get quotes, while the top-level value gets neither.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.TypeOf;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;

public class show {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object obj = cx.full(args[0]);
		return doShow(cx, obj, false);
	}

	/**
	 * wrapMe is false only for the outermost call.
	 */
	private static String doShow(FLEvalContext cx, Object obj, boolean wrapMe) {
		if (obj == null)
			return "null";
		else if (obj instanceof FieldsContainerWrapper) {
			FieldsContainerWrapper fcw = (FieldsContainerWrapper) obj;
			StringBuilder sb = new StringBuilder();
			if (wrapMe)
				sb.append("(");
			// The "_type" entry supplies the leading name, and each field value follows it after a
			// space.
			sb.append((String)fcw.get("_type"));
			fcw.all((k, v) -> {
				sb.append(" "); sb.append(doShow(cx, v, true));
			});
			if (wrapMe)
				sb.append(")");
			return sb.toString();
		} else if (obj instanceof TypeOf) {
			return ((TypeOf) obj).typeName();
		} else if (obj instanceof Double) {
			Double d = (Double)obj;
			// Whole, finite doubles print without a fraction: 3.0 shows as "3", while 2.5 stays
			// "2.5". NaN fails the equality test and prints as "NaN".
			if (d == Math.floor(d) && !Double.isInfinite(d))
				return Long.toString((long)(double)d);
			return d.toString();
		} else if (obj instanceof Class) {
			Class<?> cls = (Class<?>) obj;
			return cls.getName();
		} else if (obj instanceof String) {
			if (wrapMe)
				return "\"" + obj + "\"";
			else
				return (String) obj;
		} else if (obj instanceof Boolean) {
			// Booleans print capitalised, as "True" and "False".
			return ((Boolean)obj)? "True" : "False";
		} else {
			return obj.toString();
		}
	}
}
