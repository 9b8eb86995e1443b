/*
 * An evaluation context that forces closures itself and passes messaging, queue waiting, list
 * flattening, class loading and unsubscription to its environment and that environment's
 * dispatcher. A sub-context shares the same environment and differs only in the subscription
 * context it is bound to. fromWire rebuilds wire objects reflectively, handing this context to
 * their constructor.
 */
package org.torsarix.jvm.fl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.container.FLEnvironment;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.ObjectMarshalling;
import org.rallavan.ziwsh.intf.Wireable;
import org.zinutils.reflection.Reflection;

/**
 * Evaluation context over an environment; messages go to the environment's dispatcher.
 */
public class FLCommonEvalContext implements FLEvalContext {
	protected final FLEnvironment env;
	/**
	 * Null until bindContext is called; bindSubContext sets it on a new context, not on this one.
	 */
	private Object subscriptionContext;

	public FLCommonEvalContext(FLEnvironment env) {
		this.env = env;
	}

	public FLEnvironment getEnvironment() {
		return env;
	}

	public void bindContext(Object to) {
		this.subscriptionContext = to;
	}

	@Override
	public Object full(Object obj) {
		// Calls head first so that a closure which evaluates to a list is expanded too. Each
		// element is then forced recursively into a new list, not the original one.
		obj = head(obj);
		if (obj instanceof List<?>) {
			List<Object> ret = new ArrayList<>();
			for (Object o : (List<?>) obj)
				ret.add(full(o));
			return ret;
		}
		return obj;
	}

	@Override
	public Object head(Object obj) {
		// Loops because evaluating a closure may yield another closure; list elements are left
		// lazy, which is how head differs from full.
		while (obj instanceof FLClosure)
			obj = ((FLClosure) obj).eval(this);
		return obj;
	}

	@Override
	public FLClosure closure(Applicable fn, Object[] args) {
		return FLClosure.simple(fn, args);
	}

	@Override
	public void queueMessages(Object msgs) {
		env.getDispatcher().queueMessages(this, msgs);
	}

	@Override
	public void waitForQueueDone() throws TimeoutException {
		env.getDispatcher().waitForQueueDone();
	}

	@Override
	public void addAll(List<Object> list, Object msgs) {
		env.getDispatcher().addAll(list, msgs);
	}

	@Override
	public FLEvalContext bindSubContext(Object to) {
		FLCommonEvalContext ret = new FLCommonEvalContext(env);
		ret.bindContext(to);
		return ret;
	}

	@Override
	public ClassLoader getLoader() {
		return env.getLoader();
	}

	@Override
	public Object getSubscriptionContext() {
		return subscriptionContext;
	}

	@Override
	public void unsubscribeAll(Object subscriptionContext) {
		env.unsubscribeAll(this, subscriptionContext);
	}

	/**
	 * Builds the object whose class the "_wireable" entry names, and sets each other entry as its
	 * field.
	 */
	public Wireable fromWire(ClassLoader classLoader, ObjectMarshalling om, Map<String, Object> m) {
		// The class named under "_wireable" is created with this context as its sole constructor
		// argument, and must also be a FieldsContainerWrapper for the field-setting cast below.
		Wireable ret = (Wireable) Reflection.create(classLoader, (String) m.get("_wireable"), new Object[] { this });
		for (Map.Entry<String, Object> e : m.entrySet())
			if (!e.getKey().equals("_wireable"))
				((FieldsContainerWrapper) ret).set(e.getKey(), e.getValue());
		return ret;
	}
}
