/*
 * Calls each builtin the way compiled code does, as a closure over CallEval forced with full, and
 * checks both results and error values. Errors come back as FLError values rather than exceptions,
 * except when round is given a string. An incoming FLError or null argument passes straight
 * through. Arguments may themselves be unforced closures, which the builtin evaluates.
 */
package org.torsarix.jvm.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.nth;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.numberFromString;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.parseIsoDate;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.parseJson;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.parseUri;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.reverse;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.round;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.seconds;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.show;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.strAppend;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.strlen;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.take;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.unixdate;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.ClientContext;
import org.torsarix.jvm.fl.JVMFieldsContainerWrapper;

/** Each builtin as compiled code calls it: a closure over CallEval, forced in a context. */
public class BuiltinFunctionsTest {
	final FLEvalContext cx = new ClientContext();
	final List<Object> abc = List.of("a", "b", "c");

	/**
	 * full also forces list results, so take and reverse can be compared with ordinary lists.
	 */
	Object call(Class<?> fn, Object... args) {
		return cx.full(cx.closure(new CallEval(fn), args));
	}

	/**
	 * Checks the exact class, so a subclass of FLError would fail, and then checks the message.
	 */
	static void assertError(String msg, Object val) {
		assertEquals(FLError.class, val.getClass(), String.valueOf(val));
		assertEquals(msg, ((FLError) val).message);
	}

	@Test
	void listFunctions() {
		// nth counts from zero, and its list here is a lazy reverse closure, so index 1 of [a, b,
		// c] is b.
		assertEquals("b", call(nth.class, 1.0, cx.closure(new CallEval(reverse.class), new Object[] { List.of("c", "b", "a") })));
		// The index must be a whole number within the list: 1.5 fails as non-integer, 3.0 is past
		// the last index 2, and a string index matches no case.
		assertError("integer required", call(nth.class, 1.5, abc));
		assertError("out of range", call(nth.class, 3.0, abc));
		assertError("no matching case", call(nth.class, "1", abc));
		FLError err = new FLError("earlier");
		// An error given as an argument is returned as the same object, not as a new error.
		assertSame(err, call(nth.class, err, abc));
		assertNull(call(nth.class, null, abc));
		assertEquals(List.of("a", "b"), call(take.class, 2.0, abc));
		// Taking past the end returns the whole list rather than an error.
		assertEquals(abc, call(take.class, 5.0, abc));
		// NaN is not a whole number, so it fails like 1.5 does.
		assertError("integer required", call(take.class, Double.NaN, abc));
		assertSame(err, call(take.class, 1.0, err));
		assertEquals(List.of("c", "b", "a"), call(reverse.class, abc));
		assertError("not a list", call(reverse.class, "abc"));
	}

	@Test
	void numbersAndStrings() {
		// Halves round toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
		assertEquals(3.0, call(round.class, 2.5));
		assertEquals(-2.0, call(round.class, -2.5));
		// The index is an unforced round closure; 1.6 rounds to 2, which selects c.
		assertEquals("c", call(nth.class, cx.closure(new CallEval(round.class), new Object[] { 1.6 }), abc));
		assertThrows(RuntimeException.class, () -> call(round.class, "x"));
		assertEquals("ab", call(strAppend.class, "a", "b"));
		// A null second argument appends nothing, while a number gives an error.
		assertEquals("a", call(strAppend.class, "a", null));
		assertError("strAppend: arguments must be strings", call(strAppend.class, "a", 1.0));
		assertEquals(3.0, call(strlen.class, "abc"));
		assertError("not a string", call(strlen.class, 3.0));
		// Exponent notation is accepted, so 1e3 gives 1000.
		assertEquals(1000.0, call(numberFromString.class, "1e3"));
		assertError("not a valid number", call(numberFromString.class, "ten"));
		assertError("not a string", call(numberFromString.class, 10.0));
	}

	@Test
	void showPrintsValuesAndStructs() {
		// show prints a struct as its _type followed by its fields in the order they were set. It
		// quotes strings, wraps a nested struct in parentheses and prints whole numbers without a
		// decimal point.
		JVMFieldsContainerWrapper inner = new JVMFieldsContainerWrapper(cx);
		inner.set("_type", "Point");
		inner.set("x", 1.0);
		inner.set("y", 2.5);
		JVMFieldsContainerWrapper outer = new JVMFieldsContainerWrapper(cx);
		outer.set("_type", "Named");
		outer.set("name", "here");
		outer.set("at", inner);
		assertEquals("Named \"here\" (Point 1 2.5)", call(show.class, outer));
		// Booleans show capitalised, a top-level string unquoted, null as null and a TypeOf as its
		// type name.
		assertEquals("True", call(show.class, true));
		assertEquals("text", call(show.class, "text"));
		assertEquals("null", call(show.class, (Object) null));
		assertEquals("Number", call(show.class, new TypeOf("Number")));
	}

	@Test
	void parsers() throws Exception {
		// The date becomes the integer yyyymmdd, and 2024-02-29 is accepted as a leap day.
		assertEquals(20240229, ((Date) call(parseIsoDate.class, "2024-02-29")).yyyymmdd);
		assertError("cannot parse date: 'Feb 29'", call(parseIsoDate.class, "Feb 29"));
		assertError("not a string", call(parseIsoDate.class, 1.0));
		Object json = call(parseJson.class, "{\"b\": [1, \"x\"], \"a\": {\"c\": true}}");
		// Objects become maps and arrays become lists; the number 1 compares equal to Integer 1,
		// so it is not parsed as a Double.
		assertEquals(Map.of("a", Map.of("c", true), "b", List.of(1, "x")), json);
		// The serialised form puts a before b although the input had b first, and it has no
		// spaces.
		assertEquals("{\"a\":{\"c\":true},\"b\":[1,\"x\"]}", parseJson.objectToJsonString(cx, json));
		assertEquals("plain", parseJson.objectToJson(cx, "plain"));
		// Truncated JSON yields an FLError whose message is not checked.
		assertEquals(FLError.class, call(parseJson.class, "{\"a\":").getClass());
		assertError("not a string", call(parseJson.class, 1.0));
		assertEquals(new URI("http://host/a?b=c"), call(parseUri.class, "http://host/a?b=c"));
		assertEquals(FLError.class, call(parseUri.class, "a b").getClass());
	}

	@Test
	void times() {
		// 90061 seconds is one day of 86400 plus 3661 seconds, and the remainder is kept as 3661 ×
		// 10^9 nanoseconds.
		Interval i = (Interval) call(seconds.class, 90061.0);
		assertEquals(1, i.days);
		assertEquals(3661L * 1000 * 1000 * 1000, i.nanos);
		assertError("not a number", call(seconds.class, "1"));
		// One day plus half a second is 86400.5 seconds since the epoch.
		assertEquals(86400.5, call(unixdate.class, new Instant(1, 500_000_000)));
		assertError("not an instant", call(unixdate.class, 1.0));
	}
}
