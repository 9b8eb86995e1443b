package org.torsarix.jvm.builtin;

import java.util.List;

/**
 * A list as the receiver of the methods declared here.
 */
public class Cons {
	private final List<?> list;

	private Cons(List<?> list) {
		this.list = list;
	}

	public static Cons wrap(Object obj) {
		return new Cons((List<?>) obj);
	}
}
