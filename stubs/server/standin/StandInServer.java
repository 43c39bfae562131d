/*
 * Stand-in for the game-platform servers (launching, lighthouse and the HTTP services), for the
 * tests and the example. One in-process server on 127.0.0.1 with free ports: launching answers
 * getLaunchingInfos.json; the lighthouse is a WebSocket taking binary XDR frames
 * (int32 msgId | ReqHeader | body), decoded with the SDK's own request classes and answered with
 * the matching answer class from plain in-memory state.
 */
package standin;

import XDR.IMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class StandInServer {

	/** Computes an answer from a decoded request; the answer's header is already made. */
	public interface Answerer<Q extends IMessage, A extends IMessage> {
		void answer(Q req, A ans, Connection from) throws Exception;
	}

	/** Answers an HTTP request: returns the status; the body goes to out. */
	public interface HttpAnswerer {
		int answer(String method, String path, Map<String, String> query, byte[] body, ByteArrayOutputStream out) throws Exception;
	}

	/** A lighthouse connection and the member it logged in as. */
	public static final class Connection {
		final WebSocket socket;
		public volatile long memberNo;

		Connection(WebSocket socket) {
			this.socket = socket;
		}

		public void push(IMessage message) throws Exception {
			socket.send(message.Save());
		}
	}

	/** A member of the platform. */
	public static final class Member {
		public final long memberNo;
		public String nickname = "";
		public String oAuthProvider = "GUEST";
		public String oAuthUserID = "";
		public String token;
		public final Map<String, Object> data = new ConcurrentHashMap<String, Object>();
		/** The gameNo of each game logged in to (the latest last), and when the member last logged in. */
		public final List<Integer> gameNos = new CopyOnWriteArrayList<Integer>();
		public volatile long lastLoginTime;
		/** By gameNo: when the member first and last logged in to the game (ms). */
		public final Map<Integer, long[]> plays = new ConcurrentHashMap<Integer, long[]>();

		Member(long memberNo) {
			this.memberNo = memberNo;
		}
	}

	private static final class Route {
		final Class<? extends IMessage> req;
		final Class<? extends IMessage> ans;
		final Answerer<IMessage, IMessage> answerer;

		@SuppressWarnings("unchecked")
		Route(Class<? extends IMessage> req, Class<? extends IMessage> ans, Answerer<?, ?> answerer) {
			this.req = req;
			this.ans = ans;
			this.answerer = (Answerer<IMessage, IMessage>) answerer;
		}
	}

	private final Map<Integer, Route> routes = new ConcurrentHashMap<Integer, Route>();
	private final Map<String, HttpAnswerer> httpRoutes = Collections.synchronizedMap(new LinkedHashMap<String, HttpAnswerer>());
	public final Map<Long, Member> members = new ConcurrentHashMap<Long, Member>();
	public final Map<String, Long> guests = new ConcurrentHashMap<String, Long>();
	public final List<Connection> connections = Collections.synchronizedList(new ArrayList<Connection>());
	/** Every HTTP request seen, as "METHOD path?query". */
	public final List<String> httpLog = Collections.synchronizedList(new ArrayList<String>());
	/** Every lighthouse request seen, by class name. */
	public final List<String> lighthouseLog = Collections.synchronizedList(new ArrayList<String>());
	/** Keys added to or replacing the launching answer. */
	public final Map<String, Object> launchingExtra = new ConcurrentHashMap<String, Object>();
	private final AtomicLong nextMemberNo = new AtomicLong(1000);
	/** The rankings and the other play answers (set by Plays.install). */
	Plays plays;

	private HttpServer http;
	private WebSocketServer lighthouse;

	public static StandInServer start() throws Exception {
		StandInServer server = new StandInServer();
		server.startServers();
		Accounts.install(server);
		Profiles.install(server);
		Plays.install(server);
		Logins.install(server);
		Payments.install(server);
		Pages.install(server);
		Games.install(server);
		return server;
	}

	private void startServers() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serveHttp);
		http.start();
		// The report and log collectors only need to take what is posted (httpLog keeps it).
		for (String collector : new String[] { "/stability_log/", "/indicator/", "/game_indicator_bip/", "/rta_bip/", "/stability_bip/" }) {
			onHttp(collector, (method, path, query, body, out) -> 200);
		}
		final Object started = new Object();
		lighthouse = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				Connection c = new Connection(conn);
				conn.setAttachment(c);
				connections.add(c);
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
				connections.remove((Connection) conn.getAttachment());
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
			}

			@Override
			public void onMessage(WebSocket conn, ByteBuffer message) {
				byte[] frame = new byte[message.remaining()];
				message.get(frame);
				serveFrame((Connection) conn.getAttachment(), frame);
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
				ex.printStackTrace();
			}

			@Override
			public void onStart() {
				synchronized (started) {
					started.notifyAll();
				}
			}
		};
		lighthouse.setReuseAddr(true);
		synchronized (started) {
			lighthouse.start();
			started.wait(10000);
		}
	}

	public void stop() throws Exception {
		http.stop(0);
		lighthouse.stop(1000);
	}

	/** The address for HSPConfiguration.setAddressLaunching (ends with "/"). */
	public String getLaunchingAddress() {
		return getHttpBase() + "lnc/";
	}

	public String getHttpBase() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public String getLighthouseUrl() {
		return "ws://127.0.0.1:" + lighthouse.getPort() + "/lighthouse";
	}

	/** Serves a request with the answerer; returns the answerer it replaces (null if none). */
	public <Q extends IMessage, A extends IMessage> Answerer<IMessage, IMessage> on(Class<Q> req, Class<A> ans, Answerer<Q, A> answerer) {
		try {
			Route old = routes.put(req.getField("nMsgID").getInt(null), new Route(req, ans, answerer));
			return old == null ? null : old.answerer;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Takes a fire-and-forget request (e.g. the heartbeat): decoded and logged, never answered. */
	public void ignore(Class<? extends IMessage> req) {
		on(req, null, null);
	}

	/** Serves every HTTP path starting with the prefix (the longest prefix wins). */
	public void onHttp(String pathPrefix, HttpAnswerer answerer) {
		httpRoutes.put(pathPrefix, answerer);
	}

	public Member member(long memberNo) {
		return members.get(memberNo);
	}

	public Member newMember() {
		Member m = new Member(nextMemberNo.incrementAndGet());
		m.nickname = "member" + m.memberNo;
		members.put(m.memberNo, m);
		return m;
	}

	public Connection connectionOf(long memberNo) {
		synchronized (connections) {
			for (Connection c : connections) {
				if (c.memberNo == memberNo) {
					return c;
				}
			}
		}
		return null;
	}

	/** Closes every lighthouse connection, as a server going away would. */
	public void dropConnections() {
		synchronized (connections) {
			for (Connection c : connections) {
				c.socket.close();
			}
		}
	}

	/** Ends the current period of a ranking period kind ('D', 'W', 'M' or 'T'), as its reset time would. */
	public void closeRankingPeriod(char period) {
		plays.closePeriod((byte) period);
	}

	private void serveFrame(Connection from, byte[] frame) {
		Route route = routes.get(ByteBuffer.wrap(frame).getInt());
		if (route == null) {
			from.socket.send("[2,{\"reqUri\":\"unknown\",\"trId\":" + ByteBuffer.wrap(frame).getLong(16) + ",\"status\":404},{}]");
			return;
		}
		try {
			IMessage req = route.req.getDeclaredConstructor().newInstance();
			req.Load(frame, 0);
			lighthouseLog.add(route.req.getSimpleName());
			if (route.ans == null) {
				return;
			}
			IMessage ans = route.ans.getDeclaredConstructor().newInstance();
			Object reqHeader = req.getClass().getField("header").get(req);
			Field ansHeaderField = ans.getClass().getField("header");
			Object ansHeader = ansHeaderField.get(ans);
			if (ansHeader == null) {
				ansHeader = ansHeaderField.getType().getDeclaredConstructor().newInstance();
				ansHeaderField.set(ans, ansHeader);
			}
			ansHeader.getClass().getField("transactionId").setLong(ansHeader, reqHeader.getClass().getField("transactionId").getLong(reqHeader));
			long before = from.memberNo;
			route.answerer.answer(req, ans, from);
			Member m = member(from.memberNo);
			if (m != null && m.memberNo != before) {
				Integer gameNo = reqHeader.getClass().getField("gameNo").getInt(reqHeader);
				m.gameNos.remove(gameNo);
				m.gameNos.add(gameNo);
				m.lastLoginTime = System.currentTimeMillis();
				m.plays.computeIfAbsent(gameNo, k -> new long[] { m.lastLoginTime, 0 })[1] = m.lastLoginTime;
			}
			from.socket.send(ans.Save());
		} catch (Exception e) {
			e.printStackTrace();
			from.socket.send("[2,{\"reqUri\":\"" + route.req.getSimpleName() + "\",\"trId\":" + ByteBuffer.wrap(frame).getLong(16) + ",\"status\":500},{}]");
		}
	}

	/** Sets the status of an answer's header. */
	public static void status(IMessage ans, int status) throws ReflectiveOperationException {
		Object header = ans.getClass().getField("header").get(ans);
		header.getClass().getField("status").setInt(header, status);
	}

	private void serveHttp(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		httpLog.add(exchange.getRequestMethod() + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
		Map<String, String> query = query(rawQuery);
		byte[] body = readAll(exchange.getRequestBody());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int status;
		try {
			if (path.endsWith("getLaunchingInfos.json")) {
				out.write(launchingAnswer().getBytes(StandardCharsets.UTF_8));
				status = 200;
			} else {
				HttpAnswerer answerer = answerer(path);
				status = answerer == null ? 404 : answerer.answer(exchange.getRequestMethod(), path, query, body, out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		byte[] bytes = out.toByteArray();
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** GETs one of this server's own addresses in-process, as one of its services reading another's data would; null unless answered 200. */
	byte[] get(String url) throws Exception {
		if (!url.startsWith(getHttpBase())) {
			return null;
		}
		java.net.URI uri = java.net.URI.create(url);
		HttpAnswerer answerer = answerer(uri.getPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return answerer != null && answerer.answer("GET", uri.getPath(), query(uri.getRawQuery()), new byte[0], out) == 200 ? out.toByteArray() : null;
	}

	/** The answerer of the longest prefix of the path, or null. */
	private HttpAnswerer answerer(String path) {
		HttpAnswerer answerer = null;
		String best = "";
		synchronized (httpRoutes) {
			for (Map.Entry<String, HttpAnswerer> e : httpRoutes.entrySet()) {
				if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
					best = e.getKey();
					answerer = e.getValue();
				}
			}
		}
		return answerer;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return query;
	}

	@SuppressWarnings("unchecked")
	private String launchingAnswer() {
		String base = getHttpBase();
		JSONObject servers = new JSONObject();
		servers.put("LIGHTHOUSE", getLighthouseUrl());
		for (String name : new String[] { "IMAGE", "PHOTO", "IMAGE_RESIZE", "GAME_INDICATOR_BIP", "RTA_BIP", "STABILITY_BIP", "NOTICE",
				"LOGIN", "SILOS", "MFS", "NOMAD", "GAME_PLUS", "CS" }) {
			servers.put(name, base + name.toLowerCase() + "/");
		}
		JSONObject toast = new JSONObject();
		toast.put("consumerKey", "standin-consumer");
		toast.put("consumerSecret", "standin-secret");
		JSONObject idp = new JSONObject();
		idp.put("neoClientId", "standin-client");
		idp.put("toast", toast);
		JSONObject serviceInfo = new JSONObject();
		serviceInfo.put("indicatorLogServer", base + "indicator/");
		JSONObject lnc = new JSONObject();
		lnc.put("state", 0L);
		lnc.put("serviceDomain", "OBDANO");
		lnc.put("loginable", "Y");
		lnc.put("playable", "Y");
		lnc.put("serverInfos", servers);
		lnc.put("idpInfo", idp);
		lnc.put("serviceInfo", serviceInfo);
		JSONObject push = new JSONObject();
		push.put("appKey", "standin-push");
		JSONObject cloud = new JSONObject();
		cloud.put("Push", push);
		lnc.put("toastCloudAppInfo", cloud);
		JSONObject stability = new JSONObject();
		stability.put("url", base + "stability_log/");
		stability.put("appKey", "standin-app");
		stability.put("logLevel", "DEBUG");
		stability.put("useFlag", "Y");
		JSONObject hspClient = new JSONObject();
		hspClient.put("stability", stability);
		lnc.put("hspClient", hspClient);
		lnc.put("heartBeatInterval", 120000L);
		lnc.put("currentTime", System.currentTimeMillis());
		for (String web : new String[] { "termsUrl", "privacyUrl", "downloadUrl", "maintenanceInfoUrl", "faqUrl", "csUrl", "smartTermsUrl",
				"punishInfoUrl", "toastEventPageUrl", "gameRedirectionUrl", "personalInfoCollectionUrl", "personalInfoSupportsUrl", "smsCertHelpUrl" }) {
			lnc.put(web, base + "web/" + web);
		}
		// the SDK appends the page's action (message.list, profile...) to the web UI base
		lnc.put("webUiBase", base + "web/ui/");
		JSONObject loginUrl = new JSONObject();
		loginUrl.put("toastLoginUrl", base + "login/");
		lnc.put("loginUrl", loginUrl);
		lnc.putAll(launchingExtra);
		return lnc.toJSONString();
	}

	private static String decode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static String json(Object value) {
		return JSONValue.toJSONString(value);
	}
}
