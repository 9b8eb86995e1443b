// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.reflection;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;

import org.zinutils.exceptions.WrappedException;

/** Builds objects and calls methods by name; every failure comes out unchecked. */
public class Reflection {
	public static Object create(ClassLoader loader, String className, Object[] args) {
		try {
			Class<?> cls = Class.forName(className, true, loader);
			for (Constructor<?> c : cls.getConstructors())
				if (takes(c, args))
					return c.newInstance(args);
			throw new NoSuchMethodException("no constructor of " + className + " takes the arguments");
		} catch (Exception ex) {
			throw WrappedException.wrap(WrappedException.unwrapThrowable(ex));
		}
	}

	public static Object call(Object target, String method, Object[] args) {
		try {
			for (Method m : target.getClass().getMethods())
				if (m.getName().equals(method) && takes(m, args))
					return m.invoke(target, args);
			throw new NoSuchMethodException("no method " + method + " of " + target.getClass().getName() + " takes the arguments");
		} catch (Exception ex) {
			throw WrappedException.wrap(WrappedException.unwrapThrowable(ex));
		}
	}

	private static boolean takes(Executable e, Object[] args) {
		Class<?>[] types = e.getParameterTypes();
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++)
			if (args[i] != null && !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]))
				return false;
		return true;
	}
}
