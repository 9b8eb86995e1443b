/*
 * Runs one real Grizzly server on a free loopback port for the whole class and drives it with the
 * JDK HttpClient. HTTP requests go through GrizzlyTDAHandler to a SimplePathTree whose
 * DehydratedHandler entries build a fresh processor per request from the values given at
 * registration; WebSocket paths go through GrizzlyTDAWebSocketHandler to two more trees. Static
 * fields link processors to tests: ses runs delayed resumes and completions, closed is released
 * when a Chat closes, and lateDone holds the late done of the timeout route.
 */
package org.rallavan.server.grizzly;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.websockets.WebSocketAddOn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.path.SimplePathTree;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.RequestMethod;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.server.tda.writers.MemoryResponder;
import org.rallavan.servlet.basic.FileResponseProcessor;
import org.rallavan.servlet.basic.ResourceResponseProcessor;
import org.rallavan.servlet.tda.BodyChunkHandler;
import org.rallavan.servlet.tda.BodyFlowControl;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.NeedFullURLWithQuery;
import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.ProvideHeaders;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;
import org.rallavan.ziwsh.intf.JsonSender;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WSProcessor;

/** The server part, over a real Grizzly server on a loopback port. */
public class ServerTest {
	/**
	 * Static, so one directory serves every test; start writes the served files into it.
	 */
	@TempDir
	static Path dir;
	static HttpServer server;
	static String base;
	static final ScheduledExecutorService ses = Executors.newScheduledThreadPool(2);
	/**
	 * Kept to HTTP/1.1 so the client does not try to upgrade the plain connection to HTTP/2.
	 */
	static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
	static final CountDownLatch closed = new CountDownLatch(1);
	/**
	 * Set by the timeout route so that a test can wait until its delayed done has run.
	 */
	static ScheduledFuture<?> lateDone;

	/**
	 * Takes every request detail the dispatcher offers and writes one line per value, so the reply
	 * shows each value and the order in which they came before process.
	 */
	public static class Echo implements RequestProcessor, ProvideHostInfo, RequestMethod, NeedFullURLWithQuery, ProvideHeaders, RequestPathParameters, RequestQueryAndPostParameters, CookieAware {
		private final StringBuilder sb = new StringBuilder();

		public void provideHost(String host, int port) { sb.append("host " + host + ":" + port + "\n"); }
		public void requestMethod(String method) { sb.append("method " + method + "\n"); }
		public void fullURLWithQuery(String url) { sb.append("url " + url + "\n"); }
		/**
		 * Keeps only names starting with x-, leaving the client's own headers out; the X-A the
		 * client sends arrives as x-a.
		 */
		public void header(String name, String value) { if (name.startsWith("x-")) sb.append("header " + name + "=" + value + "\n"); }
		/**
		 * Serves both path variables and query values, since both interfaces declare this same
		 * method.
		 */
		public void stringValue(String name, String value, ParameterSource source) { sb.append(source + " " + name + "=" + value + "\n"); }
		/**
		 * Only c is asked for; the request also carries d, which is never logged.
		 */
		public String[] cookiesWanted() { return new String[] { "c" }; }
		public void cookie(String name, String value) { sb.append("cookie " + name + "=" + value + "\n"); }

		public void process(Responder r) throws Exception {
			r.write(sb.toString(), null);
			r.done();
		}
	}

	/**
	 * One processor for four routes; the what fixed at registration picks the behaviour.
	 */
	public static class Respond implements RequestProcessor {
		private final String what;

		public Respond(@Param("what") String what) {
			this.what = what;
		}

		public void process(Responder r) throws Exception {
			switch (what) {
			case "headers":
				r.setStatus(201);
				r.setHeader("X-Test", "yes");
				r.setContentType("text/plain");
				r.setContentLength(2);
				r.setCookie("a", "1");
				r.setCookie("b", "2");
				// Goes out as a Set-Cookie for gone dated 1970, the usual way to drop a cookie.
				r.clearCookie("gone");
				r.write("ok", null);
				r.done();
				break;
			case "binary":
				// Set before the first write so that it still reaches the headers; the byte 255
				// checks that the body goes out raw.
				r.setCookie("before", "1");
				r.write(new byte[] { 0, 1, 2, (byte) 255 }, 0, 4, null);
				r.done();
				break;
			case "redirect":
				r.setTimeout(5, TimeUnit.SECONDS);
				// The client gets a 302 with Location /elsewhere and a short HTML body; done is
				// never called for this route.
				r.redirectTo("/elsewhere");
				break;
			case "timeout":
				// The 100 ms timeout fires before the done scheduled at 300 ms, so the client sees
				// 500 before done is called.
				r.setTimeout("done late", 100, TimeUnit.MILLISECONDS);
				lateDone = ses.schedule(() -> { r.done(); return null; }, 300, TimeUnit.MILLISECONDS);
				break;
			}
		}
	}

	/** Pauses after the first chunk and resumes a little later from another thread. */
	public static class Body implements RequestProcessor, BodyChunkHandler {
		private Responder r;
		private int total, chunks;
		/**
		 * held is true from the pause until the resume, and early records a chunk seen in that
		 * time; both are volatile because the resume runs on a ses thread.
		 */
		private volatile boolean held, early;

		public void process(Responder r) {
			this.r = r;
			r.setTimeout(5, TimeUnit.SECONDS);
		}

		public void chunk(byte[] bs, int off, int len, BodyFlowControl flow) {
			if (held)
				early = true;
			total += len;
			// chunks++ == 0 holds only on the first chunk, so the flow is paused once.
			if (chunks++ == 0) {
				flow.pause();
				held = true;
				// held is cleared before resume, so a chunk that comes right after resuming is not
				// counted as early.
				ses.schedule(() -> { held = false; flow.resume(); return null; }, 50, TimeUnit.MILLISECONDS);
			}
		}

		public void bodyDone() {
			try {
				// For the 300000-byte post this reads 300000 bytes in several chunks, with no note
				// of a chunk while paused.
				r.write(total + " bytes in " + (chunks > 1 ? "several chunks" : "one chunk") + (early ? ", one while paused" : ""), null);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			r.done();
		}
	}

	/**
	 * One per connection: it keeps the single path variable whatever its name, so under
	 * /feed/{topic} room holds the topic, and it echoes each text prefixed with it.
	 */
	public static class Chat implements WSReceiver, RequestPathParameters {
		private String room;

		public void stringValue(String name, String value, ParameterSource source) { room = value; }
		public void onText(JsonSender sender, String text) { sender.send(room + ":" + text); }
		public void close(JsonSender sender) { closed.countDown(); }
	}

	@BeforeAll
	static void start() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "file a");
		Files.createDirectories(dir.resolve("d"));
		Files.writeString(dir.resolve("d/b.txt"), "file d/b");
		// Lies beside pub, so a path that climbs out of pub with .. points at it.
		Files.writeString(dir.resolve("secret.txt"), "secret");
		Files.createDirectories(dir.resolve("pub"));

		PathTree<RequestProcessor> tree = new SimplePathTree<>();
		// Echo has no @Param constructor, so DehydratedHandler makes it through its no-argument
		// one and the empty map is unused.
		tree.add("/echo/{id}", new DehydratedHandler<>(Echo.class, Map.of()));
		Map<String, Object> under = Map.of("under", dir.toFile(), "type", "text/plain");
		tree.add("/static/*", new DehydratedHandler<>(FileResponseProcessor.class, under));
		tree.add("/named/{name}", new DehydratedHandler<>(FileResponseProcessor.class, under));
		tree.add("/resource/{name}", new DehydratedHandler<>(ResourceResponseProcessor.class, Map.of()));
		for (String what : List.of("headers", "binary", "redirect", "timeout"))
			tree.add("/respond/" + what, new DehydratedHandler<>(Respond.class, Map.of("what", what)));
		tree.add("/body", new DehydratedHandler<>(Body.class, Map.of()));

		int port;
		// Port 0 asks the system for a free port; the probe socket closes at once so that Grizzly
		// can bind that number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server = HttpServer.createSimpleServer(null, "127.0.0.1", port);
		server.getListener("grizzly").registerAddOn(new WebSocketAddOn());
		// Every path goes to the TDA handler, which answers 404 when no route matches.
		server.getServerConfiguration().addHttpHandler(new GrizzlyTDAHandler(ses, tree), "/*");
		PathTree<WSProcessor> wstree = new SimplePathTree<>();
		wstree.add("/chat/{room}", new DehydratedHandler<>(Chat.class, Map.of()));
		PathTree<WSProcessor> feeds = new SimplePathTree<>();
		feeds.add("/feed/{topic}", new DehydratedHandler<>(Chat.class, Map.of()));
		GrizzlyTDAWebSocketHandler wsh = new GrizzlyTDAWebSocketHandler();
		// The greeting is sent as the connection is made, which is why each socket's first text is
		// welcome or feed.
		wsh.addWSHandler(wstree, (JsonSender sender, WSReceiver p) -> sender.send("welcome"));
		wsh.addWSHandler(feeds, (JsonSender sender, WSReceiver p) -> sender.send("feed"));
		server.start();
		base = "127.0.0.1:" + port;
	}

	@AfterAll
	static void stop() {
		server.shutdownNow();
	}

	static HttpResponse<String> get(String path, String... headers) throws Exception {
		HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create("http://" + base + path)).timeout(Duration.ofSeconds(5));
		if (headers.length > 0)
			rb.headers(headers);
		return client.send(rb.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void dispatchFeedsEveryRequestDetailBeforeProcess() throws Exception {
		// x is given twice and arrives as two QUERYPOST lines in order; the Cookie header carries
		// c and d, but only the wanted c is logged.
		HttpResponse<String> resp = get("/echo/42?x=1&x=2", "X-A", "b", "Cookie", "c=v; d=w");
		assertEquals(200, resp.statusCode());
		assertEquals("host 127.0.0.1:" + base.split(":")[1] + "\nmethod GET\nurl http://" + base + "/echo/42?x=1&x=2\nheader x-a=b\n"
				+ "PATH id=42\nQUERYPOST x=1\nQUERYPOST x=2\ncookie c=v\n", resp.body());
		assertEquals(404, get("/nowhere").statusCode());
		// A path one segment deeper than /echo/{id} matches no route, so {id} takes a single
		// segment.
		assertEquals(404, get("/echo/42/deeper").statusCode());
	}

	@Test
	void filesAreServedAtOneAndMoreSegmentsBelowTheirRoute() throws Exception {
		HttpResponse<String> one = get("/static/a.txt");
		assertEquals(200, one.statusCode());
		assertEquals("file a", one.body());
		assertEquals("text/plain", one.headers().firstValue("Content-Type").get());
		assertEquals("file d/b", get("/static/d/b.txt").body());
		assertEquals("file a", get("/named/a.txt").body());
		assertEquals(500, get("/static/missing.txt").statusCode());
	}

	@Test
	void aFileOutsideTheDirectoryIsRefused() throws Exception {
		FileResponseProcessor p = new FileResponseProcessor(dir.resolve("pub").toFile(), null);
		// A * value climbs out of pub with ..; process must fail with a FileNotFoundException
		// naming secret.txt before it uses the null responder.
		p.stringValue("*", "/../secret.txt", ParameterSource.PATH);
		assertTrue(assertThrows(FileNotFoundException.class, () -> p.process(null)).getMessage().endsWith("secret.txt"));
	}

	/** Refuses every write, as a responder with a write pending does, and keeps the error it is told of. */
	static class NotReady extends MemoryResponder {
		Throwable err;

		public void setContentLength(long length) {}
		public boolean write(char[] cbuf, int off, int len, ResponseReadyContinuation rr) throws NotReadyException { throw new NotReadyException(); }
		public boolean write(byte[] buf, int off, int len, ResponseReadyContinuation rr) throws NotReadyException { throw new NotReadyException(); }
		public void handleError(Throwable err) { this.err = err; }
	}

	@Test
	void aWriteRefusedAsNotReadyIsReportedAsAnError() throws Exception {
		ResourceResponseProcessor resource = new ResourceResponseProcessor();
		resource.stringValue("name", "greeting.txt", ParameterSource.PATH);
		// Both the file processor and the classpath processor must hand the NotReadyException to
		// handleError rather than throw it from process; toString names the one that fails.
		for (RequestProcessor p : List.of(new FileResponseProcessor(dir.resolve("a.txt").toFile(), null), resource)) {
			NotReady r = new NotReady();
			p.process(r);
			assertTrue(r.err instanceof NotReadyException, p.toString());
		}
	}

	@Test
	void aResourceIsStreamedWithItsLength() throws Exception {
		HttpResponse<String> resp = get("/resource/greeting.txt");
		assertEquals(200, resp.statusCode());
		assertEquals("hello from the classpath\n", resp.body());
		// 25 bytes: the 24 characters of the greeting plus its newline.
		assertEquals("25", resp.headers().firstValue("Content-Length").get());
		// Accented letters and the check mark come back intact through ofString.
		assertEquals("h\u00e9llo w\u00f6rld \u2713", get("/resource/unicode.txt").body());
	}

	@Test
	void theResponderSetsStatusHeadersAndCookies() throws Exception {
		HttpResponse<String> resp = get("/respond/headers");
		assertEquals(201, resp.statusCode());
		assertEquals("ok", resp.body());
		assertEquals("yes", resp.headers().firstValue("X-Test").get());
		assertTrue(resp.headers().firstValue("Content-Type").get().startsWith("text/plain"));
		List<String> cookies = resp.headers().allValues("Set-Cookie");
		assertTrue(cookies.stream().anyMatch(c -> c.startsWith("a=1")), cookies.toString());
		assertTrue(cookies.stream().anyMatch(c -> c.startsWith("b=2")), cookies.toString());
		assertTrue(cookies.stream().anyMatch(c -> c.startsWith("gone=") && c.contains("1970")), cookies.toString());
	}

	@Test
	void theResponderRedirectsWritesBinaryAndTimesOut() throws Exception {
		HttpResponse<String> redirect = get("/respond/redirect");
		assertEquals(302, redirect.statusCode());
		assertEquals("/elsewhere", redirect.headers().firstValue("Location").get());
		assertTrue(redirect.body().contains("The document has moved to <a href='/elsewhere'>"));
		HttpResponse<byte[]> binary = client.send(HttpRequest.newBuilder(URI.create("http://" + base + "/respond/binary")).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, binary.body());
		assertEquals(List.of("before=1"), binary.headers().allValues("Set-Cookie"));
		assertEquals(500, get("/respond/timeout").statusCode());
		lateDone.get(5, TimeUnit.SECONDS);
	}

	@Test
	void aBodyArrivesInChunksAndPauseHoldsTheFlow() throws Exception {
		// 300000 zero bytes arrive in more than one chunk, so the pause after the first chunk is
		// exercised.
		byte[] body = new byte[300000];
		HttpResponse<String> resp = client.send(HttpRequest.newBuilder(URI.create("http://" + base + "/body")).POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("300000 bytes in several chunks", resp.body());
	}

	/** Opens a socket whose answers complete after two texts, and whose close completes shut. */
	static WebSocket open(String path, CompletableFuture<String> two, CompletableFuture<Integer> shut) throws Exception {
		StringBuilder got = new StringBuilder();
		return client.newWebSocketBuilder().buildAsync(URI.create("ws://" + base + path), new WebSocket.Listener() {
			public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
				got.append(data).append("|");
				// split drops the trailing empty part, so after welcome|lobby:hello| there are
				// exactly 2 parts.
				if (got.toString().split("\\|").length == 2)
					two.complete(got.toString());
				// Asks for the next message; the JDK WebSocket delivers only as many as requested.
				w.request(1);
				return null;
			}

			public CompletionStage<?> onClose(WebSocket w, int code, String reason) {
				shut.complete(code);
				return null;
			}
		}).get(5, TimeUnit.SECONDS);
	}

	@Test
	void aWebSocketIsRoutedAnsweredAndClosed() throws Exception {
		CompletableFuture<String> two = new CompletableFuture<>();
		WebSocket ws = open("/chat/lobby", two, new CompletableFuture<>());
		ws.sendText("hello", true);
		// The greeting comes first, then the text echoed with the room prefix.
		assertEquals("welcome|lobby:hello|", two.get(5, TimeUnit.SECONDS));
		ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(5, TimeUnit.SECONDS);
		assertTrue(closed.await(5, TimeUnit.SECONDS));
	}

	@Test
	void aLaterTreeIsTriedAndAnUnmatchedSocketIsClosed() throws Exception {
		CompletableFuture<String> two = new CompletableFuture<>();
		open("/feed/news", two, new CompletableFuture<>()).sendText("hi", true);
		// /feed/news is not in the chat tree, so the second tree answers with its own greeting and
		// the topic prefix.
		assertEquals("feed|news:hi|", two.get(5, TimeUnit.SECONDS));
		CompletableFuture<Integer> shut = new CompletableFuture<>();
		open("/nowhere", new CompletableFuture<>(), shut);
		// The server closes a path that is in neither tree, which completes shut.
		shut.get(5, TimeUnit.SECONDS);
	}
}
