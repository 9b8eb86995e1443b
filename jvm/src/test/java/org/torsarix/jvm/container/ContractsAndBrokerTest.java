/*
 * Exercises the container layer between a client context and its handlers: agents that register
 * contracts and require services, the broker and dispatcher that call handler methods by name and
 * marshal their arguments, and the ValueSource and BoundVar holders. Cancellations are seen
 * through a broker lambda that records handler ids, and queued messages are seen only after
 * waitForQueueDone.
 */
package org.torsarix.jvm.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.torsarix.jvm.fl.ClientEnvironmentTest.nih;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Message;
import org.torsarix.jvm.fl.ClientContext;
import org.torsarix.jvm.fl.ClientEnvironment;
import org.torsarix.jvm.fl.HandlerInfo;
import org.torsarix.jvm.fl.JVMFieldsContainerWrapper;
import org.rallavan.ziwsh.intf.DispatchInfo;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.intf.MarshallingTraverser;
import org.zinutils.exceptions.CantHappenException;
import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.NotImplementedException;

public class ContractsAndBrokerTest {
	final ClientEnvironment env = new ClientEnvironment();
	final ClientContext cx = new ClientContext(env);
	final List<String> log = Collections.synchronizedList(new ArrayList<>());

	public interface Store {
	}

	/**
	 * Registers itself as the Greeter contract and requires the Store service as store while being
	 * built, so constructing it is the whole setup; the other methods are empty.
	 */
	public static class Agent extends FLAgent {
		public Agent(FLEvalContext cx) {
			super(cx);
			store.recordContract("Greeter", this);
			store.requireService(cx, Store.class, "store");
		}

		public void _updateFromInputs() {
		}

		public String _containedIn() {
			return null;
		}

		public Map<String, List<HandlerInfo>> _eventHandlers() {
			return Map.of();
		}

		public void _attachHandlers(CardContext ec, RenderTree sub, Element node, String templateName, String field, Integer option, Object source, List<Boolean> evconds) {
		}
	}

	@Test
	void anAgentFindsItsContractsAndRequiredServicesAndCloses() {
		Store store = new Store() {
		};
		// Cached under the interface's class name before any agent is made; require(cx, "store")
		// below is expected to answer this very object.
		env.cacheSingleton(Store.class.getName(), store);
		List<Integer> cancelled = new ArrayList<>();
		// Records each cancelled handler id in the order the cancellations happen.
		env.provideBroker((c, ihid) -> cancelled.add(ihid));
		Agent agent = new Agent(cx);
		assertSame(agent, agent.contractImpl("Greeter"));
		assertNull(agent.contractImpl("Other"));
		assertSame(store, agent.require(cx, "store"));
		Agent other = new Agent(cx);
		env.bindNamedHandler(cx.bindSubContext(agent), nih("sub", 7));
		env.bindNamedHandler(cx.bindSubContext(agent), nih(null, 8));
		env.bindNamedHandler(cx.bindSubContext(other), nih("sub", 9));
		env.bindNamedHandler(cx.bindSubContext(other), nih(null, 10));
		// Closing twice must cancel each of agent's handlers once, latest first, so 8 then 7, and
		// must leave 9 and 10 of other alone.
		agent._close(cx);
		agent._close(cx);
		assertEquals(List.of(8, 7), cancelled);
	}

	/**
	 * success and raw log whether their context's subscription context is this handler, which the
	 * dispatcher is expected to set; deliver's message logs only when the queue is worked.
	 */
	public class Handler implements IdempotentHandler {
		public void success(EvalContext c) {
			log.add("success " + (((FLEvalContext) c).getSubscriptionContext() == this));
		}

		public void failure(EvalContext c, String msg) {
			log.add("failure " + msg);
		}

		public Object deliver(FLEvalContext c, Object[] args) {
			return (Message) m -> {
				log.add("delivered " + List.of(args));
				return null;
			};
		}

		public void raw(FLEvalContext c, String s) {
			log.add("raw " + (c.getSubscriptionContext() == this) + " " + s);
		}
	}

	@Test
	void theDispatcherInvokesHandlersByName() throws Exception {
		FLASBroker broker = new FLASBroker(env);
		assertEquals(ClientContext.class, broker.create().getClass());
		FLASDispatcher d = new FLASDispatcher();
		Handler h = new Handler();
		// The context goes first and the rest follow; for deliver, a and b are gathered into its
		// Object[] parameter.
		d.invokeName(h, "success", new Object[] { cx });
		d.invokeName(h, "failure", new Object[] { cx, "gone" });
		d.invokeName(h, "raw", new Object[] { cx, "s" });
		d.invokeName(h, "deliver", new Object[] { cx, "a", "b" });
		cx.waitForQueueDone();
		assertEquals(List.of("success true", "failure gone", "raw true s", "delivered [a, b]"), log);
		assertThrows(CantHappenException.class, () -> d.invokeName(h, "none", new Object[] { cx }));
		assertEquals(List.of("x", "y"), d.invoke(List.of(), List.class.getMethod("of", Object.class, Object.class), new Object[] { "x", "y" }));
		// For pack(Object, Object[]) the surplus argument y is gathered into the final array,
		// giving [x, [y]].
		assertEquals(List.of("x", List.of("y")), List.of((Object[]) d.invoke(null, ContractsAndBrokerTest.class.getMethod("pack", Object.class, Object[].class), new Object[] { "x", "y" })));
	}

	public static Object[] pack(Object a, Object[] rest) {
		return new Object[] { a, List.of(rest) };
	}

	static class Traverser implements MarshallingTraverser {
		final List<Object> got = new ArrayList<>();

		public void handle(Object arg) {
			got.add(arg);
		}

		public Object dispatch() {
			return got;
		}
	}

	@Test
	void argumentsAreMarshalledWithoutTheContext() throws Exception {
		FLASDispatcher d = new FLASDispatcher();
		Traverser t = new Traverser();
		// The leading context is never marshalled: cx alone adds nothing, an array after it is
		// spread into a and b, and loose c and d are added one by one.
		d.marshalArgs(cx, t, new Object[] { cx });
		d.marshalArgs(cx, t, new Object[] { cx, new Object[] { "a", "b" } });
		d.marshalArgs(cx, t, new Object[] { cx, "c", "d" });
		assertEquals(List.of("a", "b", "c", "d"), t.got);
		// dispatch marshals into the given traverser and answers its result, dropping the context
		// when it leads.
		assertEquals(List.of("e"), d.dispatch(cx, new DispatchInfo(new Object[] { cx, new Object[] { "e" } }, new Traverser())));
		assertEquals(List.of("f", "g"), d.dispatch(cx, new DispatchInfo(new Object[] { "f", "g" }, new Traverser())));
	}

	@Test
	void valueSourcesAndBoundVars() {
		JVMFieldsContainerWrapper fields = new JVMFieldsContainerWrapper(cx);
		ValueSource vs = new ValueSource(fields, "f");
		vs.bind("v");
		assertEquals("v", fields.get("f"));
		vs.bind(null);
		assertNull(fields.get("f"));
		BoundVar bv = new BoundVar("x");
		// introduced() is refused until bindActual has run, and a second bindActual is refused
		// too.
		assertThrows(InvalidUsageException.class, bv::introduced);
		bv.bindActual("value");
		assertEquals("value", bv.introduced());
		assertThrows(NotImplementedException.class, () -> bv.bindActual("again"));
	}
}
