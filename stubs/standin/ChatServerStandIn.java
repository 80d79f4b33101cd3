/*
 * STAND-IN FOR THE CHAT SERVER.
 *
 * This is not the real chat server: it is a small working replacement, on this machine only, so that
 * the chat connection (ZXPreChat_ChatService / ChatSocketClient) and the chat's requests can be run
 * (e.g. under Robolectric) without the real one. Everything it answers comes from what its clients
 * told it (logins, friends added, groups created, ...), kept in memory until stop().
 *
 * Socket: TCP on 127.0.0.1:8010 (ChatSocketClient.PORT; the client connects to chat.client.example,
 * which stubs/hosts maps to 127.0.0.1). UTF-8 text, one message a line:
 *   - the client's first line is its login, a json object with command "login" and "form" = its chat
 *     user name (e.g. gw:zhangsan), plus its profile (agentname, agentId, agentcity, photourl, type);
 *     the server answers {"command":"login_ret","message":"1",...} and then delivers what was kept
 *     for that user while it was offline;
 *   - every other line is a json object whose values are url-encoded (as Tools.getJsonForMap writes
 *     them), with "command" and "messagekey":
 *       * requests are answered with "<command>_ret" (same messagekey; values url-encoded), and group
 *         or friend changes are also sent to the users they concern: getbuddyV2, addbuddy, deletebuddy,
 *         movetoteam, getonlinestate, batchInviteCreate, batchInvite, getgrouplist, getgroupinfo,
 *         getgroupuserlist, getgroupuserlistv2 (answered with a "data" array, values not encoded),
 *         modifygroup, exitgroup (the group's host leaving deletes it: deletegroup_ret), kick;
 *       * any other command is a message: it is delivered to "sendto", or for "group_..." commands to
 *         every other member of group "houseid", with "messagetime" and "messageid" added, and the
 *         sender gets the receipt line "messagekey=<messagekey>". Users that are offline get it when
 *         they log in again. A Q&A message ("qachat") with no "sendto" goes to the Q&A service, the
 *         client that logged in as "qa:service" (its answers are messages with "sendto").
 *
 * HTTP: the chat's HTTP interface (ChatHttp) is answered from the same state through
 * BackendStandIn.setHostHandler, so BackendStandIn must run too (ports 80/443):
 *   - https://chatclient.example/GetUserInfoByUsername.api?username=gw:a,gw:b  -> xml <user> list
 *   - http://trains.home.example/zxbapp/?messagename=getMassUserInfo&usernames=a,b -> json ChatUsers
 *   - http://trains.home.example/zxbapp/?messagename=getUserInfo&username=a       -> json ChatUserInfo
 *   - https://chatclient.example/ClientInterface?command=setremarkname|setstarmark&imusername=..&friendname=..
 *     (&remarkname=.. | &starmark=1/0)  -> json RemarksNameInfo, kept with the friend (getbuddyV2 shows them)
 *   - https://chatclient.example/ClientInterface?command=setAutoReplyTip&im_username=..&tip=..&isClose=0/1
 *     -> json AutoReplyGet; the user's auto reply is kept, and command=getAutoReplyTip&im_username=.. answers
 *     it (data: the tip, close: isClose; before any is set, a closed default tip)
 *   - https://chatclient.example/ClientInterface?command=getRecentContacts&im_username=..  -> json TemCustomerInfos:
 *     the users it exchanged direct messages with that are not among its friends (temporary customers)
 *   - https://chatclient.example/ClientInterface?command=getChatMsgHistory&from=..&sendto=..&fn=p|n(&messageid=..)
 *     -> json ChatMsgHistoryInfo: the direct messages it delivered between the two users, 20 a page: fn=p the
 *     latest (or those before messageid), newest first; fn=n those after messageid, oldest first
 *   - POST https://chatclient.example/UploadFile.api?filename=x.jpg (body: the file's bytes) -> the
 *     file's address https://chatclient.example/file/<n>/x.jpg; GET of that address -> the bytes
 *   other paths get 404.
 *
 * Every line received and sent is printed to stdout. Tests call start() / stop(); main() runs it with
 * the backend stand-in (as root, for ports 80/443):
 *     mvn -q compile && java -cp target/classes standin.ChatServerStandIn
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatServerStandIn {

	public static final int PORT = 8010;
	/** Hosts of the chat's HTTP interface, taken over in BackendStandIn. */
	public static final String[] HTTP_HOSTS = { "chatclient.example", "chat.client.example", "trains.home.example" };

	private static ChatServerStandIn server;

	private ServerSocket serverSocket;
	private final List<Connection> connections = new ArrayList<Connection>();

	// state, guarded by this
	/** chat user name -> profile given at login */
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Connection> online = new HashMap<String, Connection>();
	/** lines kept for users that are offline */
	private final Map<String, List<String>> pending = new HashMap<String, List<String>>();
	/** owner -> friend -> {contact group, remark, star} */
	private final Map<String, Map<String, String[]>> buddies = new HashMap<String, Map<String, String[]>>();
	/** user -> {auto reply tip, isClose} */
	private final Map<String, String[]> autoReplies = new HashMap<String, String[]>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** user -> the users it exchanged direct messages with -> time of the last one (ms) */
	private final Map<String, Map<String, Long>> recent = new HashMap<String, Map<String, Long>>();
	/** Direct messages delivered, in order (as received, values url-encoded), for the message history. */
	private final List<Map<String, Object>> direct = new ArrayList<Map<String, Object>>();
	/** Uploaded files (chat pictures, voice, video) by path /file/<n>/<name>. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextGroupId = 10001;
	private int nextMessageId = 1;

	private static class Group {
		String id;
		String name;
		String host;
		/** member -> group card name */
		final Map<String, String> members = new LinkedHashMap<String, String>();
	}

	private class Connection {
		final Socket socket;
		final Writer writer;
		String user;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void send(String line) {
			System.out.println("[chat stand-in] -> " + user + ": " + line);
			try {
				synchronized (writer) {
					writer.write(line);
					writer.write('\n');
					writer.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		ChatServerStandIn s = new ChatServerStandIn();
		s.listen();
		server = s;
		HttpHandler http = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.answerHttp(exchange);
			}
		};
		for (String host : HTTP_HOSTS) {
			BackendStandIn.setHostHandler(host, http);
		}
		System.out.println("[chat stand-in] listening on chat.client.example:" + PORT);
	}

	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		for (String host : HTTP_HOSTS) {
			BackendStandIn.setHostHandler(host, null);
		}
		server.close();
		server = null;
	}

	public static void main(String[] args) throws Exception {
		BackendStandIn.start();
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
				BackendStandIn.stop();
			}
		}));
		Thread.currentThread().join();
	}

	private void listen() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("chat.client.example"), PORT));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Connection c = new Connection(serverSocket.accept());
						synchronized (connections) {
							connections.add(c);
						}
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(c);
							}
						}, "chat-stand-in-connection");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "chat-stand-in-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		synchronized (connections) {
			for (Connection c : connections) {
				try {
					c.socket.setSoLinger(true, 0); // reset: no FIN_WAIT left on the port for the next start()
				} catch (IOException e) {
					// closing anyway
				}
				c.close();
			}
			connections.clear();
		}
	}

	private void serve(Connection c) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				System.out.println("[chat stand-in] <- " + (c.user == null ? "?" : c.user) + ": " + line);
				try {
					handle(c, line);
				} catch (RuntimeException e) {
					System.out.println("[chat stand-in] cannot handle " + line + ": " + e);
				}
			}
		} catch (IOException e) {
			// connection gone
		} finally {
			c.close();
			synchronized (this) {
				if (c.user != null && online.get(c.user) == c) {
					online.remove(c.user);
				}
			}
			synchronized (connections) {
				connections.remove(c);
			}
			System.out.println("[chat stand-in] disconnected " + c.user);
		}
	}

	// ------------------------------------------------------------------ socket messages

	private synchronized void handle(Connection c, String line) {
		Map<String, Object> raw = Json.parseObject(line);
		Msg m = new Msg(raw);
		String command = m.get("command");
		if ("login".equals(command)) {
			login(c, m);
			return;
		}
		if (c.user == null) {
			System.out.println("[chat stand-in] not logged in, dropped: " + line);
			return;
		}
		String me = c.user;
		if ("getbuddyV2".equals(command)) {
			getBuddies(me, m);
		} else if ("addbuddy".equals(command)) {
			addBuddy(me, m);
		} else if ("deletebuddy".equals(command)) {
			deleteBuddy(me, m);
		} else if ("movetoteam".equals(command)) {
			moveToTeam(me, m);
		} else if ("getonlinestate".equals(command)) {
			Map<String, String> r = ret(m, me);
			r.put("msgContent", online.containsKey(m.get("message")) ? "1" : "0");
			deliver(me, Json.encoded(r));
		} else if ("batchInviteCreate".equals(command)) {
			createGroup(me, m);
		} else if ("batchInvite".equals(command)) {
			invite(me, m);
		} else if ("getgrouplist".equals(command)) {
			groupList(me, m);
		} else if ("getgroupinfo".equals(command)) {
			groupInfo(me, m);
		} else if ("getgroupuserlist".equals(command)) {
			groupUserList(me, m);
		} else if ("getgroupuserlistv2".equals(command)) {
			groupUserListV2(me, m);
		} else if ("modifygroup".equals(command)) {
			modifyGroup(me, m);
		} else if ("exitgroup".equals(command)) {
			exitGroup(me, m);
		} else if ("kick".equals(command)) {
			kick(me, m);
		} else {
			message(me, raw, m);
		}
	}

	private void login(Connection c, Msg m) {
		String user = m.get("form");
		Map<String, String> profile = new LinkedHashMap<String, String>();
		for (String key : new String[] { "nickname", "agentname", "agentId", "agentcity", "photourl", "type" }) {
			profile.put(key, m.get(key));
		}
		users.put(user, profile);
		Connection old = online.put(user, c);
		if (old != null && old != c) {
			old.close();
		}
		c.user = user;
		Map<String, String> r = ret(m, user);
		r.put("sendto", user);
		r.put("message", "1");
		c.send(Json.encoded(r));
		List<String> kept = pending.remove(user);
		if (kept != null) {
			for (String line : kept) {
				c.send(line);
			}
		}
	}

	/** A message: to the user it is addressed to, or to the other members of its group; receipt to the sender. */
	private void message(String me, Map<String, Object> raw, Msg m) {
		String now = now();
		if (!raw.containsKey("messagetime")) {
			raw.put("messagetime", Json.encode(now));
		}
		if (!raw.containsKey("sendtime")) {
			raw.put("sendtime", Json.encode(now));
		}
		raw.put("messageid", String.valueOf(nextMessageId++));
		String line = Json.write(raw);
		String groupId = m.get("houseid");
		if (m.get("command").startsWith("group_") && !groupId.isEmpty()) {
			Group g = groups.get(groupId);
			if (g != null && g.members.containsKey(me)) {
				for (String member : g.members.keySet()) {
					if (!member.equals(me)) {
						deliver(member, line);
					}
				}
			}
		} else if (!m.get("sendto").isEmpty()) {
			deliver(m.get("sendto"), line);
			direct.add(raw);
			contacted(me, m.get("sendto"));
			contacted(m.get("sendto"), me);
		} else if (QA_COMMAND.equals(m.get("command"))) { // secretary/QA
			deliver(QA_SERVICE, line);
		}
		if (!m.get("messagekey").isEmpty()) {
			deliver(me, "messagekey=" + m.get("messagekey"));
		}
	}

	private void getBuddies(String me, Msg m) {
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, String[]> e : friends(me).entrySet()) {
			String[] b = e.getValue();
			if (list.length() > 0) {
				list.append('\t');
			}
			list.append(e.getKey()).append(',').append(b[0]).append(',').append(b[1]).append(',')
					.append(online.containsKey(e.getKey()) ? "1" : "0").append(',').append(b[2]);
		}
		Map<String, String> r = ret(m, me);
		r.put("message", list.toString());
		deliver(me, Json.encoded(r));
	}

	private void addBuddy(String me, Msg m) {
		String friend = m.get("msgContent").isEmpty() ? m.get("sendto") : m.get("msgContent");
		String contactGroup = m.get("message").isEmpty() ? "我的好友" : m.get("message");
		friends(me).put(friend, new String[] { contactGroup, "", "0" });
		Map<String, String> r = ret(m, me);
		r.put("sendto", me);
		r.put("message", contactGroup + ",1");
		r.put("msgContent", friend + "," + nickname(friend));
		deliver(me, Json.encoded(r));
		r.put("sendto", friend);
		r.put("agentname", nickname(me));
		deliver(friend, Json.encoded(r));
	}

	private void deleteBuddy(String me, Msg m) {
		String friend = m.get("sendto");
		String state = friends(me).remove(friend) != null ? "1" : "0";
		Map<String, String> r = ret(m, me);
		r.put("sendto", me);
		r.put("message", friend + "," + state);
		r.put("msgContent", friend);
		deliver(me, Json.encoded(r));
	}

	private void moveToTeam(String me, Msg m) {
		String friend = m.get("sendto");
		String contactGroup = m.get("message");
		String[] old = friends(me).get(friend);
		friends(me).put(friend, new String[] { contactGroup, old == null ? "" : old[1], old == null ? "0" : old[2] });
		Map<String, String> r = ret(m, me);
		r.put("sendto", me);
		r.put("message", contactGroup + ",1");
		r.put("msgContent", friend);
		deliver(me, Json.encoded(r));
		r.put("sendto", friend);
		r.put("agentname", nickname(me));
		deliver(friend, Json.encoded(r));
	}

	private void createGroup(String me, Msg m) {
		Group g = new Group();
		g.id = String.valueOf(nextGroupId++);
		g.name = m.get("message");
		g.host = me;
		g.members.put(me, "");
		List<String> invited = names(m.get("msgContent"));
		StringBuilder result = new StringBuilder();
		for (String member : invited) {
			g.members.put(member, "");
			appendMember(result, member, "1");
		}
		groups.put(g.id, g);
		Map<String, String> r = ret(m, me);
		r.put("message", g.name + ",1," + g.id);
		r.put("msgContent", result.toString());
		r.put("houseid", g.id);
		r.put("agentname", nickname(me));
		toMembers(g, r);
	}

	private void invite(String me, Msg m) {
		Group g = groups.get(m.get("message"));
		StringBuilder result = new StringBuilder();
		for (String member : names(m.get("msgContent"))) {
			if (g != null && g.members.containsKey(me)) {
				g.members.put(member, "");
				appendMember(result, member, "1");
			} else {
				appendMember(result, member, "0");
			}
		}
		Map<String, String> r = ret(m, me);
		r.put("message", m.get("message"));
		r.put("msgContent", result.toString());
		r.put("houseid", m.get("message"));
		r.put("agentname", nickname(me));
		if (g != null && g.members.containsKey(me)) {
			toMembers(g, r);
		} else {
			deliver(me, Json.encoded(r));
		}
	}

	private void groupList(String me, Msg m) {
		StringBuilder ids = new StringBuilder();
		StringBuilder states = new StringBuilder();
		for (Group g : groups.values()) {
			if (g.members.containsKey(me)) {
				if (ids.length() > 0) {
					ids.append(',');
					states.append(',');
				}
				ids.append(g.id);
				states.append('1');
			}
		}
		Map<String, String> r = ret(m, me);
		r.put("message", ids.toString());
		r.put("msgContent", states.toString());
		deliver(me, Json.encoded(r));
	}

	private void groupInfo(String me, Msg m) {
		Group g = groups.get(m.get("message"));
		Map<String, String> r = ret(m, me);
		r.put("message", g == null ? m.get("message") + ",,," : g.id + "," + g.name + "," + g.host);
		deliver(me, Json.encoded(r));
	}

	private void groupUserList(String me, Msg m) {
		Group g = groups.get(m.get("msgContent"));
		StringBuilder list = new StringBuilder();
		if (g != null) {
			for (Map.Entry<String, String> e : g.members.entrySet()) {
				if (list.length() > 0) {
					list.append('\t');
				}
				list.append(e.getKey()).append(',').append(e.getValue());
			}
		}
		Map<String, String> r = ret(m, me);
		r.put("message", list.toString());
		r.put("msgContent", m.get("msgContent"));
		deliver(me, Json.encoded(r));
	}

	/** Answered with a json "data" array, read with Gson (values are not url-decoded there). */
	private void groupUserListV2(String me, Msg m) {
		Group g = groups.get(m.get("msgContent"));
		List<Object> data = new ArrayList<Object>();
		if (g != null) {
			for (Map.Entry<String, String> e : g.members.entrySet()) {
				Map<String, Object> member = new LinkedHashMap<String, Object>();
				member.put("username", e.getKey());
				member.put("cardname", e.getValue());
				data.add(member);
			}
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>(ret(m, me));
		r.put("msgContent", m.get("msgContent"));
		r.put("data", data);
		deliver(me, Json.write(r));
	}

	private void modifyGroup(String me, Msg m) {
		Group g = groups.get(m.get("message"));
		Map<String, String> r = ret(m, me);
		r.put("msgContent", m.get("msgContent"));
		r.put("houseid", m.get("message"));
		r.put("agentname", nickname(me));
		if (g != null && g.members.containsKey(me)) {
			g.name = m.get("msgContent");
			r.put("message", g.id + ",1");
			toMembers(g, r);
		} else {
			r.put("message", m.get("message") + ",0");
			deliver(me, Json.encoded(r));
		}
	}

	private void exitGroup(String me, Msg m) {
		Group g = groups.get(m.get("message"));
		Map<String, String> r = ret(m, me);
		r.put("houseid", m.get("message"));
		r.put("agentname", nickname(me));
		if (g == null || !g.members.containsKey(me)) {
			r.put("message", m.get("message") + ",2");
			deliver(me, Json.encoded(r));
		} else if (me.equals(g.host)) {
			r.put("command", "deletegroup_ret");
			r.put("message", g.id + ",1");
			toMembers(g, r);
			groups.remove(g.id);
		} else {
			r.put("message", g.id + ",1");
			toMembers(g, r);
			g.members.remove(me);
		}
	}

	private void kick(String me, Msg m) {
		Group g = groups.get(m.get("message"));
		String member = m.get("msgContent");
		Map<String, String> r = ret(m, me);
		r.put("houseid", m.get("message"));
		r.put("agentname", nickname(me));
		r.put("msgContent", member + "," + nickname(member));
		if (g == null) {
			r.put("message", m.get("message") + ",3");
			deliver(me, Json.encoded(r));
		} else if (!me.equals(g.host)) {
			r.put("message", g.id + ",2");
			deliver(me, Json.encoded(r));
		} else {
			r.put("message", g.id + ",1");
			toMembers(g, r);
			g.members.remove(member);
		}
	}

	/** The answer to a request: "<command>_ret" with the request's messagekey, from the requester. */
	private Map<String, String> ret(Msg m, String me) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("command", m.get("command") + "_ret");
		r.put("form", me);
		r.put("sendto", "");
		r.put("clienttype", "phone");
		r.put("type", m.get("type"));
		r.put("messagekey", m.get("messagekey"));
		r.put("messagetime", now());
		r.put("sendtime", now());
		return r;
	}

	/** Sends to every member of the group (each copy addressed to that member). */
	private void toMembers(Group g, Map<String, String> r) {
		for (String member : new ArrayList<String>(g.members.keySet())) {
			r.put("sendto", member);
			deliver(member, Json.encoded(r));
		}
	}

	private void deliver(String user, String line) {
		Connection c = online.get(user);
		if (c != null) {
			c.send(line);
		} else {
			List<String> kept = pending.get(user);
			if (kept == null) {
				kept = new ArrayList<String>();
				pending.put(user, kept);
			}
			kept.add(line);
		}
	}

	private Map<String, String[]> friends(String owner) {
		Map<String, String[]> f = buddies.get(owner);
		if (f == null) {
			f = new LinkedHashMap<String, String[]>();
			buddies.put(owner, f);
		}
		return f;
	}

	private String nickname(String user) {
		Map<String, String> p = users.get(user);
		if (p == null) {
			return "";
		}
		return !p.get("agentname").isEmpty() ? p.get("agentname") : p.get("nickname");
	}

	private void appendMember(StringBuilder result, String member, String state) {
		if (result.length() > 0) {
			result.append(';');
		}
		result.append(member).append(',').append(nickname(member)).append(',').append(state);
	}

	private static List<String> names(String commaList) {
		List<String> names = new ArrayList<String>();
		for (String n : commaList.split(",")) {
			if (!n.trim().isEmpty()) {
				names.add(n.trim());
			}
		}
		return names;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A received message: its values url-decoded, "" for a missing one. */
	private static class Msg {
		private final Map<String, Object> raw;

		Msg(Map<String, Object> raw) {
			this.raw = raw;
		}

		String get(String key) {
			Object v = raw.get(key);
			if (!(v instanceof String)) {
				return v == null ? "" : String.valueOf(v);
			}
			try {
				return URLDecoder.decode((String) v, "UTF-8");
			} catch (Exception e) {
				return (String) v;
			}
		}
	}

	// ------------------------------------------------------------------ HTTP interface

	private void answerHttp(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') > 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String type = null;
		String body = null;
		if ("chatclient.example".equals(host) && "/UploadFile.api".equals(path)
				&& "POST".equals(exchange.getRequestMethod())) {
			byte[] data = exchange.getRequestBody().readAllBytes();
			String name = value(query, "filename");
			name = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
			synchronized (this) {
				if (data.length > 0) {
					String stored = "/file/" + (files.size() + 1) + "/" + name;
					files.put(stored, data);
					body = "https://chatclient.example" + stored;
					type = "text/plain; charset=utf-8";
				}
			}
		} else if ("chatclient.example".equals(host) && path.startsWith("/file/")) {
			byte[] data;
			synchronized (this) {
				data = files.get(path);
			}
			if (data != null) {
				System.out.println("[chat stand-in] GET " + host + " " + path + "  -> 200 (" + data.length + " bytes)");
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, data.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(data);
				}
				return;
			}
		}
		synchronized (this) {
			if (body != null) {
				// answered above
			} else
			if ("chatclient.example".equals(host) && "/GetUserInfoByUsername.api".equals(path)) {
				type = "text/xml; charset=utf-8";
				body = usersXml(names(value(query, "username")));
			} else if ("trains.home.example".equals(host) && path.startsWith("/zxbapp")
					&& "getMassUserInfo".equals(query.get("messagename"))) {
				type = "application/json; charset=utf-8";
				Map<String, Object> users = new LinkedHashMap<String, Object>();
				List<Object> data = new ArrayList<Object>();
				for (String name : names(value(query, "usernames"))) {
					Map<String, Object> u = chatUser(name);
					if (u != null) {
						data.add(u);
					}
				}
				users.put("IsSuccess", "1");
				users.put("Data", data);
				body = Json.write(users);
			} else if ("chatclient.example".equals(host) && "/ClientInterface".equals(path)
					&& ("setremarkname".equals(query.get("command")) || "setstarmark".equals(query.get("command")))) {
				type = "application/json; charset=utf-8";
				body = Json.write(setRemarkOrStar(query));
			} else if ("chatclient.example".equals(host) && "/ClientInterface".equals(path)
					&& ("setAutoReplyTip".equals(query.get("command")) || "getAutoReplyTip".equals(query.get("command")))) {
				type = "application/json; charset=utf-8";
				body = Json.write(autoReply(query));
			} else if ("chatclient.example".equals(host) && "/ClientInterface".equals(path)
					&& "getRecentContacts".equals(query.get("command"))) {
				type = "application/json; charset=utf-8";
				body = Json.write(recentContacts(query));
			} else if ("chatclient.example".equals(host) && "/ClientInterface".equals(path)
					&& "getChatMsgHistory".equals(query.get("command"))) {
				type = "application/json; charset=utf-8";
				body = Json.write(history(query));
			} else if ("trains.home.example".equals(host) && path.startsWith("/zxbapp")
					&& "getUserInfo".equals(query.get("messagename"))) {
				type = "application/json; charset=utf-8";
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("Data", chatUser(value(query, "username")));
				body = Json.write(info);
			}
		}
		System.out.println("[chat stand-in] " + exchange.getRequestMethod() + " " + host + " " + exchange.getRequestURI()
				+ (body == null ? "  -> 404" : "  -> 200 " + body));
		byte[] answer = (body == null ? "not served by the chat stand-in\n" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type == null ? "text/plain; charset=utf-8" : type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private void contacted(String user, String other) {
		Map<String, Long> r = recent.get(user);
		if (r == null) {
			r = new LinkedHashMap<String, Long>();
			recent.put(user, r);
		}
		r.remove(other);
		r.put(other, System.currentTimeMillis());
	}

	/** A page of the direct messages between from and sendto (values decoded), as ChatMsgHistoryInfo. */
	private Map<String, Object> history(Map<String, String> query) {
		String a = value(query, "from");
		String b = value(query, "sendto");
		boolean previous = !"n".equals(value(query, "fn"));
		long from = value(query, "messageid").isEmpty() ? (previous ? Long.MAX_VALUE : 0) : Long.parseLong(value(query, "messageid"));
		List<Object> page = new ArrayList<Object>();
		for (int i = 0; i < direct.size() && page.size() < 20; i++) {
			Msg m = new Msg(direct.get(previous ? direct.size() - 1 - i : i));
			long id = Long.parseLong(m.get("messageid"));
			boolean between = (a.equals(m.get("form")) && b.equals(m.get("sendto")))
					|| (b.equals(m.get("form")) && a.equals(m.get("sendto")));
			if (between && (previous ? id < from : id > from)) {
				Map<String, Object> t = new LinkedHashMap<String, Object>();
				for (String key : m.raw.keySet()) {
					t.put(key, m.get(key));
				}
				page.add(t);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("command", "getChatMsgHistory_ret");
		answer.put("message", page);
		return answer;
	}

	/** The users im_username exchanged direct messages with that are not in its contact groups (temporary customers). */
	private Map<String, Object> recentContacts(Map<String, String> query) {
		String owner = value(query, "im_username");
		List<Object> data = new ArrayList<Object>();
		Map<String, Long> r = recent.get(owner);
		if (r != null) {
			for (Map.Entry<String, Long> e : r.entrySet()) {
				if (!friends(owner).containsKey(e.getKey())) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("nickname", nickname(e.getKey()));
					c.put("imusername", e.getKey());
					c.put("timestamp", e.getValue());
					data.add(c);
				}
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("command", "getRecentContacts_ret");
		answer.put("ret_code", "0");
		answer.put("msg", "成功");
		answer.put("data", data);
		return answer;
	}

	/**
	 * A friend's remark name (command setremarkname, remarkname "NULL" clears it) or star mark (setstarmark,
	 * starmark 1/0), kept with the friend of user imusername; answered as RemarksNameInfo json.
	 */
	private Map<String, Object> setRemarkOrStar(Map<String, String> query) {
		String command = query.get("command");
		String[] friend = friends(value(query, "imusername")).get(value(query, "friendname"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("command", command);
		if (friend == null) {
			r.put("ret_code", 1);
			r.put("data", false);
			r.put("msg", "对方不是您的好友");
		} else {
			if ("setremarkname".equals(command)) {
				String remark = value(query, "remarkname");
				friend[1] = "NULL".equals(remark) ? "" : remark;
			} else {
				friend[2] = "1".equals(value(query, "starmark")) ? "1" : "0";
			}
			r.put("ret_code", 0);
			r.put("data", true);
			r.put("msg", "设置成功");
		}
		return r;
	}

	/** A user's auto reply: setAutoReplyTip keeps tip and isClose, getAutoReplyTip answers them (AutoReplyGet json). */
	private Map<String, Object> autoReply(Map<String, String> query) {
		String user = value(query, "im_username");
		String command = query.get("command");
		if ("setAutoReplyTip".equals(command)) {
			autoReplies.put(user, new String[] {value(query, "tip"), "0".equals(value(query, "isClose")) ? "0" : "1"});
		}
		String[] reply = autoReplies.get(user);
		if (reply == null) {
			reply = new String[] {"[自动回复]您好，我现在不方便回复，稍后联系您", "1"};
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("command", command + "_ret");
		r.put("ret_code", 0);
		r.put("msg", "成功");
		r.put("data", reply[0]);
		r.put("close", reply[1]);
		return r;
	}

	/** Known users, by chat user name (gw:zhangsan), as user elements (ChatUsersInfo). */
	private String usersXml(List<String> names) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		for (String name : names) {
			Map<String, String> p = users.get(name);
			if (p == null) {
				continue;
			}
			xml.append("<user>")
					.append(element("imusername", name))
					.append(element("username", name.substring(name.indexOf(':') + 1)))
					.append(element("nickname", nickname(name)))
					.append(element("userid", p.get("agentId")))
					.append(element("userimageurl", p.get("photourl")))
					.append("</user>");
		}
		return xml.append("</root>").toString();
	}

	/** A known user by user name without prefix (zhangsan), as ChatUser; null when unknown. */
	private Map<String, Object> chatUser(String username) {
		for (Map.Entry<String, Map<String, String>> e : users.entrySet()) {
			String name = e.getKey();
			if (name.substring(name.indexOf(':') + 1).equals(username)) {
				Map<String, String> p = e.getValue();
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("SoufunId", p.get("agentId"));
				u.put("SoufunName", username);
				u.put("TrueName", nickname(name));
				u.put("LogoUrl", p.get("photourl"));
				u.put("CityName", p.get("agentcity"));
				return u;
			}
		}
		return null;
	}

	private static String element(String name, String text) {
		String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + t + "</" + name + ">";
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery == null) {
			return q;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String value(Map<String, String> query, String key) {
		String v = query.get(key);
		return v == null ? "" : v;
	}

	// ------------------------------------------------------------------ json

	/** Just enough json: objects, arrays, strings, numbers, true/false/null. */
	static class Json {

		static Map<String, Object> parseObject(String text) {
			Json p = new Json(text);
			p.skipSpace();
			Object v = p.value();
			if (!(v instanceof Map)) {
				throw new IllegalArgumentException("not a json object");
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) v;
			return map;
		}

		/** Json of a map whose values are written url-encoded (as the chat client writes them). */
		static String encoded(Map<String, String> map) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> e : map.entrySet()) {
				out.put(e.getKey(), encode(e.getValue()));
			}
			return write(out);
		}

		static String encode(String s) {
			return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
		}

		static String write(Object v) {
			StringBuilder sb = new StringBuilder();
			write(sb, v);
			return sb.toString();
		}

		@SuppressWarnings("unchecked")
		private static void write(StringBuilder sb, Object v) {
			if (v == null) {
				sb.append("null");
			} else if (v instanceof Map) {
				sb.append('{');
				Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) v).entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> e = it.next();
					writeString(sb, e.getKey());
					sb.append(':');
					write(sb, e.getValue());
					if (it.hasNext()) {
						sb.append(',');
					}
				}
				sb.append('}');
			} else if (v instanceof List) {
				sb.append('[');
				List<Object> list = (List<Object>) v;
				for (int i = 0; i < list.size(); i++) {
					if (i > 0) {
						sb.append(',');
					}
					write(sb, list.get(i));
				}
				sb.append(']');
			} else if (v instanceof String) {
				writeString(sb, (String) v);
			} else {
				sb.append(v);
			}
		}

		private static void writeString(StringBuilder sb, String s) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}

		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		private Object value() {
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				skipSpace();
				if (s.charAt(i) == '}') {
					i++;
					return map;
				}
				while (true) {
					skipSpace();
					String key = string();
					skipSpace();
					expect(':');
					skipSpace();
					map.put(key, value());
					skipSpace();
					if (s.charAt(i) == ',') {
						i++;
					} else {
						expect('}');
						return map;
					}
				}
			}
			if (c == '[') {
				i++;
				List<Object> list = new ArrayList<Object>();
				skipSpace();
				if (s.charAt(i) == ']') {
					i++;
					return list;
				}
				while (true) {
					skipSpace();
					list.add(value());
					skipSpace();
					if (s.charAt(i) == ',') {
						i++;
					} else {
						expect(']');
						return list;
					}
				}
			}
			if (c == '"') {
				return string();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			if ("null".equals(word)) {
				return null;
			}
			if ("true".equals(word) || "false".equals(word)) {
				return Boolean.valueOf(word);
			}
			return new java.math.BigDecimal(word);
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				char e = s.charAt(i++);
				switch (e) {
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'u':
					sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
					break;
				default:
					sb.append(e);
				}
			}
		}

		private void expect(char c) {
			if (s.charAt(i) != c) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
			i++;
		}

		private void skipSpace() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}

	// secretary/QA

	/** Command of the Q&A chat (智能客服) and the user name the Q&A service logs in with. */
	static final String QA_COMMAND = "qachat";
	public static final String QA_SERVICE = "qa:service";
}
