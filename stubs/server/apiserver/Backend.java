// Small working replacement for the app's own API server (not part of this project): the state and the
// rules behind every endpoint the app's api/ classes call. Members and sessions come from /member/login,
// each member's friends from the Band members they upload; candy refills over time up to a maximum; likes
// become matches when both sides like each other; chats keep read marks. Errors go back as the app reads
// them: err_msg_body with err_code (token_error for an unknown session, 2000 when candy runs out).
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {

	/** A reply that is an error: err_msg_body, and err_code when there is one. */
	static class ApiError extends Exception {
		final String code;

		ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static class Friend {
		public String userKey, name, image;
		public final List<String> bandKeys = new ArrayList<String>();
	}

	public static class Member {
		public String userKey, name, image, accessToken, sessionKey, regId, pin;
		public String gender = "";
		public int candy;
		public long nextRefill; // 0 while the candy is full
		public boolean denyCandy;
		public long lastPosting;
		public long likeMeSeen;
		public final Map<String, Friend> friends = new LinkedHashMap<String, Friend>();
		public final Set<String> requested = new HashSet<String>();
		public final Map<String, String> votes = new HashMap<String, String>();
		public final Set<String> orders = new HashSet<String>();
	}

	public static class Like {
		public int seq;
		public String from, to, state; // like, never, cancel
		public long created;
		public String anonyMatch = "";
	}

	public static class Room {
		public String matchNo;
		public String a, b; // for an anonymous room, a liked b and b opened the chat without knowing a
		public boolean anonymous;
		public long created;
		public final List<Message> messages = new ArrayList<Message>();
		public final Map<String, String> readUpTo = new HashMap<String, String>(); // member -> timestamp read up to
		public final Map<String, String> delivered = new HashMap<String, String>(); // member -> last timestamp handed over
		public final Map<String, String> readSeen = new HashMap<String, String>(); // member -> other's read mark last told
		public final Set<String> seen = new HashSet<String>(); // members who have seen the match

		public String other(String me) {
			return me.equals(a) ? b : a;
		}
	}

	public static class Message {
		public String chatNo, sender, body, cliKey;
		public long created;
	}

	public static class CandyMessage {
		public int no;
		public String to, from, body;
		public long created;
		public boolean accepted;
	}

	private final JSONObject seed;
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, Member> sessions = new HashMap<String, Member>();
	private final List<Like> likes = new ArrayList<Like>();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private final List<CandyMessage> candyMessages = new ArrayList<CandyMessage>();
	private final Map<String, Set<String>> applications = new HashMap<String, Set<String>>();
	/** What /log/error received, newest last. */
	public final List<String> errorLog = new ArrayList<String>();
	private int nextSeq = 1, nextRoom = 1, nextMessage = 1;
	private long lastChatNo;
	private final String webBase;

	public Backend(JSONObject seed, String webBase) {
		this.seed = seed;
		this.webBase = webBase;
	}

	// ---------------------------------------------------------------- dispatch

	/** The reply to one API request; ApiError becomes an error reply. */
	public synchronized JSONObject handle(String path, Map<String, String> form, byte[] upload)
			throws ApiError, JSONException, InterruptedException {
		JSONObject out = new JSONObject();
		if (path.equals("/init/info")) {
			versions(out);
			event(out);
		} else if (path.equals("/member/login")) {
			login(form, out);
		} else if (path.equals("/log/error")) {
			errorLog.add(form.toString());
		} else {
			Member me = session(form);
			route(path, me, form, upload, out);
		}
		return out;
	}

	private void route(String path, Member me, Map<String, String> f, byte[] upload, JSONObject out)
			throws ApiError, JSONException, InterruptedException {
		if (path.equals("/friend/upload")) upload(me, upload);
		else if (path.equals("/member/info")) memInfo(me, f, out);
		else if (path.equals("/member/logout")) sessions.remove(me.sessionKey);
		else if (path.equals("/member/reset")) reset(me, out);
		else if (path.equals("/member/syncFB")) out.put("success_msg", me.friends.size() + " Band friends are on your list.");
		else if (path.equals("/member/getSetting")) {
			versions(out);
			out.put("deny_candy", me.denyCandy).put("is_dev", seed.getBoolean("is_dev"));
		} else if (path.equals("/member/getDenyCandy")) out.put("deny_candy", me.denyCandy);
		else if (path.equals("/member/setDenyCandy")) {
			me.denyCandy = "Y".equals(f.get("deny_candy"));
			out.put("deny_candy", me.denyCandy);
		} else if (path.equals("/member/setPin")) me.pin = require(f, "pin");
		else if (path.equals("/member/checkPin")) {
			boolean match = me.pin != null && me.pin.equals(f.get("pin"));
			out.put("pin_match", match);
			if (!match) out.put("unmatch_str", "The PIN is not right.");
		} else if (path.equals("/member/getCandy")) {
			candy(me, out);
			versions(out);
			event(out);
		} else if (path.equals("/member/addCandy")) addCandy(me, f, out);
		else if (path.equals("/member/setCandy")) {
			me.candy = Math.max(0, Integer.parseInt(require(f, "candy_count")));
			me.nextRefill = 0;
			candy(me, out);
		} else if (path.equals("/member/candyOk")) candyOk(me, f, out);
		else if (path.equals("/member/messageList")) messageList(me, out);
		else if (path.equals("/member/doPosting")) {
			me.lastPosting = System.currentTimeMillis();
			posting(me, out);
		} else if (path.equals("/friend/doVote")) vote(me, f);
		else if (path.equals("/friend/canList")) canList(me, f.get("filter_band_key"), out);
		else if (path.equals("/friend/doLike")) doLike(me, f, out);
		else if (path.equals("/friend/likeList")) likeList(me, "D".equals(f.get("type")), out);
		else if (path.equals("/friend/likeMeList")) likeMeList(me, out);
		else if (path.equals("/friend/likeMeCount")) likeMeCount(me, out);
		else if (path.equals("/friend/doAnonyChat")) doAnonyChat(me, f, out);
		else if (path.equals("/friend/matchList")) matchList(me, out);
		else if (path.equals("/friend/genList")) genList(me, out);
		else if (path.equals("/friend/list4req")) list4req(me, f, out);
		else if (path.equals("/friend/reqSuccess")) reqSuccess(me, f, out);
		else if (path.equals("/member/resetDeny")) removeLikes(me.userKey, "never");
		else if (path.equals("/friend/photoList")) photoList(me, f, out);
		else if (path.equals("/chat/write")) chatWrite(me, f, out);
		else if (path.equals("/chat/list")) chatList(me, f, out);
		else if (path.equals("/chat/recent")) chatRecent(me, f, out);
		else if (path.equals("/event/list")) eventList(out);
		else if (path.equals("/event/info")) out.put("publish_message", findEvent(f.get("event_no")).getString("publish_message"));
		else if (path.equals("/event/apply")) eventApply(me, f, out);
		else throw new ApiError("404", "No such call: " + path);
	}

	/** The member of the request's session; GetPhotoList sends its user key as fb_id. */
	private Member session(Map<String, String> f) throws ApiError {
		Member me = sessions.get(f.get("session_key"));
		String userKey = f.containsKey("user_key") ? f.get("user_key") : f.get("fb_id");
		if (me == null || !me.userKey.equals(userKey)) {
			throw new ApiError("token_error", "Your session has ended. Please log in again.");
		}
		return me;
	}

	private static String require(Map<String, String> f, String key) throws ApiError {
		String value = f.get(key);
		if (value == null || value.length() == 0) {
			throw new ApiError("", "Missing " + key + ".");
		}
		return value;
	}

	static String iso(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(ms));
	}

	// ---------------------------------------------------------------- members

	private void login(Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		String userKey = require(f, "user_key");
		String name = require(f, "name");
		String token = require(f, "access_token");
		Member me = members.get(userKey);
		if (me == null) {
			me = new Member();
			me.userKey = userKey;
			me.candy = seed.getInt("start_candy");
			members.put(userKey, me);
		}
		if (me.sessionKey != null) {
			sessions.remove(me.sessionKey);
		}
		me.name = name;
		me.image = f.get("profile_image_url");
		me.accessToken = token;
		me.sessionKey = UUID.randomUUID().toString();
		sessions.put(me.sessionKey, me);
		out.put("session_key", me.sessionKey).put("gender", me.gender);
	}

	/** The Band members the app uploads: pages of {user_key, name, profile_image_url, band_keys}. */
	private void upload(Member me, byte[] file) throws ApiError, JSONException {
		if (file == null) {
			throw new ApiError("", "No member file.");
		}
		JSONArray pages;
		try {
			pages = new JSONArray(new String(file, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		me.friends.clear();
		for (int p = 0; p < pages.length(); p++) {
			JSONArray page = pages.getJSONArray(p);
			for (int i = 0; i < page.length(); i++) {
				JSONObject m = page.getJSONObject(i);
				Friend friend = new Friend();
				friend.userKey = m.getString("user_key");
				friend.name = m.getString("name");
				friend.image = m.optString("profile_image_url");
				JSONArray bands = m.optJSONArray("band_keys");
				for (int b = 0; bands != null && b < bands.length(); b++) {
					friend.bandKeys.add(bands.getString(b));
				}
				if (!friend.userKey.equals(me.userKey)) {
					me.friends.put(friend.userKey, friend);
				}
			}
		}
	}

	/**
	 * MemInfo (which sends access_token) reads the "new" flags as booleans, GetMemInfo as
	 * numbers: each gets its own form.
	 */
	private void memInfo(Member me, Map<String, String> f, JSONObject out) throws JSONException {
		if (f.get("reg_id") != null && f.get("reg_id").length() > 0) me.regId = f.get("reg_id");
		if (f.get("name") != null && f.get("name").length() > 0) me.name = f.get("name");
		if (f.get("profile_image_url") != null && f.get("profile_image_url").length() > 0) me.image = f.get("profile_image_url");
		int messages = 0;
		for (CandyMessage m : candyMessages) {
			if (m.to.equals(me.userKey) && !m.accepted) messages++;
		}
		boolean matchNew = false, likeChatNew = false, likeNew = false;
		for (Room r : rooms.values()) {
			if (!r.a.equals(me.userKey) && !r.b.equals(me.userKey)) continue;
			if (!r.anonymous && !r.seen.contains(me.userKey)) matchNew = true;
			if (r.anonymous && r.a.equals(me.userKey) && unread(r, me.userKey) > 0) likeChatNew = true;
		}
		int likesToMe = 0, matches = 0;
		for (Like l : likes) {
			if (l.to.equals(me.userKey) && l.state.equals("like")) {
				likesToMe++;
				if (l.created > me.likeMeSeen) likeNew = true;
			}
			if (l.from.equals(me.userKey) && l.state.equals("like") && mutual(l) != null) matches++;
		}
		out.put("gender", me.gender);
		if (f.containsKey("access_token")) {
			out.put("message_new", messages > 0).put("match_new", matchNew).put("like_new", likeNew)
					.put("like_chat_new", likeChatNew).put("message_count", String.valueOf(messages))
					.put("stat_str", likesToMe + " like you, " + matches + " matches");
		} else {
			out.put("mem_name", me.name).put("main_img_url", me.image == null ? "" : me.image)
					.put("message_new", messages).put("match_new", matchNew ? 1 : 0);
		}
	}

	/** Resets the usage data: likes both ways, matches and chats. */
	private void reset(Member me, JSONObject out) throws JSONException {
		for (int i = likes.size() - 1; i >= 0; i--) {
			Like l = likes.get(i);
			if (l.from.equals(me.userKey) || l.to.equals(me.userKey)) likes.remove(i);
		}
		for (String no : new ArrayList<String>(rooms.keySet())) {
			Room r = rooms.get(no);
			if (r.a.equals(me.userKey) || r.b.equals(me.userKey)) rooms.remove(no);
		}
		me.votes.clear();
		out.put("success_msg", "Your likes, matches and chats were reset.");
	}

	private void vote(Member me, Map<String, String> f) throws ApiError {
		String other = require(f, "user_key_other");
		String gender = require(f, "gender");
		if (!gender.equals("M") && !gender.equals("F") && !gender.equals("U")) {
			throw new ApiError("", "Unknown gender " + gender + ".");
		}
		if (other.equals(me.userKey)) {
			if (gender.equals("U")) throw new ApiError("", "Choose your gender.");
			me.gender = gender.equals("M") ? "male" : "female";
		} else {
			me.votes.put(other, gender);
		}
	}

	// ---------------------------------------------------------------- candy

	/** Refills by the clock, up to the maximum. */
	private void refill(Member me) throws JSONException {
		long now = System.currentTimeMillis();
		int max = seed.getInt("max_candy");
		long step = seed.getInt("refill_sec") * 1000L;
		while (me.nextRefill != 0 && now >= me.nextRefill && me.candy < max) {
			me.candy++;
			me.nextRefill = me.candy < max ? me.nextRefill + step : 0;
		}
		if (me.candy >= max) me.nextRefill = 0;
	}

	private void spend(Member me, int count) throws ApiError, JSONException {
		refill(me);
		if (me.candy < count) {
			throw new ApiError("2000", "You need " + count + " candy.");
		}
		me.candy -= count;
		if (me.nextRefill == 0 && me.candy < seed.getInt("max_candy")) {
			me.nextRefill = System.currentTimeMillis() + seed.getInt("refill_sec") * 1000L;
		}
	}

	private void candy(Member me, JSONObject out) throws JSONException {
		refill(me);
		long left = me.nextRefill == 0 ? 0 : Math.max(1, (me.nextRefill - System.currentTimeMillis() + 999) / 1000);
		out.put("candy_count", me.candy).put("candy_timer", left).put("refill_sec", seed.getInt("refill_sec"))
				.put("max_candy", seed.getInt("max_candy"));
	}

	private void addCandy(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		String order = require(f, "order_id");
		int count = Integer.parseInt(require(f, "add_candy_count"));
		if (!me.orders.add(order)) {
			throw new ApiError("", "This purchase was already added.");
		}
		refill(me);
		me.candy += count;
		candy(me, out);
	}

	/** Takes the candy of the checked messages, sent as "12^15^". */
	private void candyOk(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		refill(me);
		for (String no : require(f, "message_no").split("\\^")) {
			for (CandyMessage m : candyMessages) {
				if (String.valueOf(m.no).equals(no) && m.to.equals(me.userKey) && !m.accepted) {
					m.accepted = true;
					me.candy += seed.getInt("message_candy");
				}
			}
		}
		candy(me, out);
	}

	private void messageList(Member me, JSONObject out) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = candyMessages.size() - 1; i >= 0; i--) {
			CandyMessage m = candyMessages.get(i);
			if (!m.to.equals(me.userKey) || m.accepted) continue;
			Member from = members.get(m.from);
			list.put(new JSONObject().put("message_no", String.valueOf(m.no)).put("user_key_other", m.from)
					.put("mem_name", from.name).put("body", m.body).put("create_date", iso(m.created))
					.put("main_img_url", from.image == null ? "" : from.image));
		}
		out.put("list", list);
		if (list.length() == 0) out.put("no_result_msg", "No candy messages.");
	}

	// ---------------------------------------------------------------- friends and likes

	private Like findLike(String from, String to) {
		for (Like l : likes) {
			if (l.from.equals(from) && l.to.equals(to)) return l;
		}
		return null;
	}

	/** The like back, when the other side likes too. */
	private Like mutual(Like l) {
		Like back = findLike(l.to, l.from);
		return back != null && back.state.equals("like") && l.state.equals("like") ? back : null;
	}

	private void removeLikes(String from, String state) {
		for (int i = likes.size() - 1; i >= 0; i--) {
			if (likes.get(i).from.equals(from) && likes.get(i).state.equals(state)) likes.remove(i);
		}
	}

	/** Friends not liked or passed yet, in the checked bands ("k1^k2^") when some are given. */
	private void canList(Member me, String filter, JSONObject out) throws JSONException {
		Set<String> bands = new HashSet<String>();
		if (filter != null) {
			for (String k : filter.split("\\^")) if (k.length() > 0) bands.add(k);
		}
		JSONArray list = new JSONArray();
		int sort = 0;
		for (Friend fr : me.friends.values()) {
			Like l = findLike(me.userKey, fr.userKey);
			if (l != null && !l.state.equals("cancel")) continue;
			boolean inBand = bands.isEmpty();
			for (String b : fr.bandKeys) inBand |= bands.contains(b);
			if (!inBand) continue;
			list.put(new JSONObject().put("user_key_other", fr.userKey).put("mem_name", fr.name)
					.put("main_img_url", fr.image).put("band_keys", new JSONArray(fr.bandKeys).toString())
					.put("sort", sort++));
		}
		out.put("list", list).put("need_candy", seed.getInt("like_candy"));
		if (list.length() == 0) out.put("no_result_msg", "You have seen all your Band friends.");
	}

	private void doLike(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		String action = require(f, "do_result");
		String other = require(f, "user_key_other");
		Like like = findLike(me.userKey, other);
		if (action.equals("like") || action.equals("never")) {
			if (!me.friends.containsKey(other)) throw new ApiError("", "Not one of your Band friends.");
			if (like != null && !like.state.equals("cancel")) throw new ApiError("", "You did that already.");
			if (action.equals("like")) spend(me, seed.getInt("like_candy"));
			if (like == null) {
				like = new Like();
				like.seq = nextSeq++;
				like.from = me.userKey;
				like.to = other;
				likes.add(like);
			}
			like.state = action;
			like.created = System.currentTimeMillis();
			if (mutual(like) != null) openRoom(me.userKey, other, false);
		} else if (action.equals("cancel")) {
			if (like == null || !like.state.equals("like")) throw new ApiError("", "There is no like to cancel.");
			if (System.currentTimeMillis() - like.created <= seed.getInt("cancel_deny_sec") * 1000L) {
				throw new ApiError("", seed.getString("cancel_deny_msg"));
			}
			like.state = "cancel";
		} else if (action.equals("none")) {
			if (like == null || !like.state.equals("never")) throw new ApiError("", "That friend was not passed.");
			likes.remove(like);
		} else {
			throw new ApiError("", "Unknown do_result " + action + ".");
		}
		candy(me, out);
		if ("1".equals(f.get("need_next"))) {
			canList(me, f.get("filter_band_key"), out);
		} else {
			out.put("need_candy", seed.getInt("like_candy"));
		}
	}

	private Room openRoom(String a, String b, boolean anonymous) {
		for (Room r : rooms.values()) {
			if (r.anonymous == anonymous && ((r.a.equals(a) && r.b.equals(b)) || (r.a.equals(b) && r.b.equals(a)))) {
				return r;
			}
		}
		Room r = new Room();
		r.matchNo = String.valueOf(nextRoom++);
		r.a = a;
		r.b = b;
		r.anonymous = anonymous;
		r.created = System.currentTimeMillis();
		rooms.put(r.matchNo, r);
		return r;
	}

	/** "n" when the room has messages the member has not read, "a" when it has a chat, else "". */
	private String hasChat(Room r, String member) {
		if (r == null || r.messages.isEmpty()) return r == null ? "" : "a";
		return unread(r, member) > 0 ? "n" : "a";
	}

	private int unread(Room r, String member) {
		String upTo = r.readUpTo.get(member);
		int n = 0;
		for (Message m : r.messages) {
			if (!m.sender.equals(member) && (upTo == null || m.chatNo.compareTo(upTo) > 0)) n++;
		}
		return n;
	}

	private static String lastBody(Room r) {
		return r == null || r.messages.isEmpty() ? "" : r.messages.get(r.messages.size() - 1).body;
	}

	private String firstBand(Member me, String other) {
		Friend fr = me.friends.get(other);
		return fr == null || fr.bandKeys.isEmpty() ? "" : fr.bandKeys.get(0);
	}

	/** My likes ("") or my passes ("D"). */
	private void likeList(Member me, boolean passes, JSONObject out) throws JSONException {
		JSONArray list = new JSONArray();
		int sort = 0;
		for (Like l : likes) {
			if (!l.from.equals(me.userKey) || !l.state.equals(passes ? "never" : "like")) continue;
			Friend fr = me.friends.get(l.to);
			Member other = members.get(l.to);
			Room room = rooms.get(l.anonyMatch);
			JSONObject item = new JSONObject().put("user_key_other", l.to)
					.put("mem_name", fr != null ? fr.name : other.name)
					.put("main_img_url", fr != null ? fr.image : other.image).put("create_date", iso(l.created))
					.put("has_chat", hasChat(room, me.userKey)).put("anony_match_no", l.anonyMatch)
					.put("band_key", firstBand(me, l.to)).put("sort", String.format("%06d", sort++));
			if (room != null) item.put("message", lastBody(room));
			list.put(item);
		}
		out.put("list", list).put("cancel_deny_sec", seed.getInt("cancel_deny_sec"))
				.put("cancel_deny_msg", seed.getString("cancel_deny_msg"));
		if (list.length() == 0) out.put("no_result_msg", passes ? "You have passed nobody." : "You have liked nobody yet.");
	}

	/** Who likes me, without their names. */
	private void likeMeList(Member me, JSONObject out) throws JSONException {
		JSONArray list = new JSONArray();
		int sort = 0;
		for (Like l : likes) {
			if (!l.to.equals(me.userKey) || l.state.equals("never")) continue;
			Room room = rooms.get(l.anonyMatch);
			String result = l.state.equals("cancel") ? "C" : mutual(l) != null ? "Y" : "";
			list.put(new JSONObject().put("seq_no", String.valueOf(l.seq)).put("create_date", iso(l.created))
					.put("result_code", result).put("has_chat", hasChat(room, me.userKey))
					.put("anony_chat", room != null ? "y" : "n").put("anony_match_no", l.anonyMatch)
					.put("message", lastBody(room)).put("sort", String.format("%06d", sort++)));
		}
		me.likeMeSeen = System.currentTimeMillis();
		out.put("list", list);
		if (list.length() > 0) {
			out.put("chat_candy", seed.getInt("chat_candy"))
					.put("chat_msg", String.format(seed.getString("chat_msg"), seed.getInt("chat_candy")));
		} else {
			out.put("no_result_msg", "Nobody has liked you yet.");
		}
	}

	private void likeMeCount(Member me, JSONObject out) throws JSONException {
		int count = 0;
		for (Like l : likes) {
			if (l.to.equals(me.userKey) && l.state.equals("like")) count++;
		}
		out.put("like_me_count", String.valueOf(count))
				.put("result_msg", count == 0 ? "Nobody has liked you yet." : count + " of your Band friends like you.")
				.put("posting_body", seed.getString("posting_body")).put("posting_sub_title", seed.getString("posting_sub_title"))
				.put("posting_sub_text", seed.getString("posting_sub_text"))
				.put("posting_custom_url_text", seed.getString("posting_custom_url_text"));
		posting(me, out);
	}

	/** Posting is open again a day after the last post (is_posting), and the message says when. */
	private void posting(Member me, JSONObject out) throws JSONException {
		boolean open = System.currentTimeMillis() - me.lastPosting >= 24L * 60 * 60 * 1000;
		out.put("is_posting", open).put("last_posting_date_msg", me.lastPosting == 0 ? ""
				: "You posted on " + iso(me.lastPosting) + ". You can post again a day later.");
	}

	/** Opens an anonymous chat with whoever sent the like; the first time costs candy. */
	private void doAnonyChat(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		String seq = require(f, "seq_no");
		Like like = null;
		for (Like l : likes) {
			if (String.valueOf(l.seq).equals(seq) && l.to.equals(me.userKey) && l.state.equals("like")) like = l;
		}
		if (like == null) throw new ApiError("", "That like is gone.");
		if (like.anonyMatch.length() == 0) {
			spend(me, seed.getInt("chat_candy"));
			like.anonyMatch = openRoom(like.from, me.userKey, true).matchNo;
		}
		out.put("seq_no", seq).put("has_chat", hasChat(rooms.get(like.anonyMatch), me.userKey))
				.put("anony_chat", "y").put("anony_match_no", like.anonyMatch);
		candy(me, out);
	}

	private void matchList(Member me, JSONObject out) throws JSONException {
		JSONArray list = new JSONArray();
		for (Room r : rooms.values()) {
			if (r.anonymous || (!r.a.equals(me.userKey) && !r.b.equals(me.userKey))) continue;
			Member other = members.get(r.other(me.userKey));
			list.put(new JSONObject().put("match_no", r.matchNo).put("user_key_other", other.userKey)
					.put("mem_name", other.name).put("main_img_url", other.image == null ? "" : other.image)
					.put("create_date", iso(r.created)).put("message", lastBody(r))
					.put("is_new", !r.seen.contains(me.userKey)).put("is_new_chat", unread(r, me.userKey) > 0));
			r.seen.add(me.userKey);
		}
		out.put("list", list);
		if (list.length() == 0) out.put("no_result_msg", "No matches yet. Like more friends!");
	}

	/** Friends whose gender I have not guessed yet. */
	private void genList(Member me, JSONObject out) throws JSONException {
		JSONArray list = new JSONArray();
		for (Friend fr : me.friends.values()) {
			if (me.votes.containsKey(fr.userKey)) continue;
			list.put(new JSONObject().put("user_key_other", fr.userKey).put("mem_name", fr.name)
					.put("main_img_url", fr.image).put("band_key", fr.bandKeys.isEmpty() ? "" : fr.bandKeys.get(0)));
		}
		out.put("list", list);
		if (list.length() == 0) out.put("no_result_msg", "You have guessed everyone.");
	}

	/** Friends not asked yet, read_count at a time from read_start ("" for all). */
	private void list4req(Member me, Map<String, String> f, JSONObject out) throws JSONException {
		String start = f.get("read_start"), count = f.get("read_count");
		int from = start == null || start.length() == 0 ? 0 : Integer.parseInt(start);
		int max = count == null || count.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(count);
		JSONArray list = new JSONArray();
		int i = 0;
		for (Friend fr : me.friends.values()) {
			if (me.requested.contains(fr.userKey)) continue;
			if (i++ < from || list.length() >= max) continue;
			list.put(new JSONObject().put("user_key_other", fr.userKey).put("mem_name", fr.name)
					.put("main_img_url", fr.image).put("band_key", fr.bandKeys.isEmpty() ? "" : fr.bandKeys.get(0))
					.put("sort", i));
		}
		out.put("list", list);
		if (list.length() == 0) out.put("no_result_msg", "You have asked all your Band friends.");
	}

	/**
	 * The friends invited (";I") or messaged (";M") through Band, or plain keys: each new one earns
	 * candy, and each who uses the app gets a candy message unless they refuse them.
	 */
	private void reqSuccess(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		String ok = f.get("user_key_other");
		refill(me);
		int earned = 0;
		if (ok != null && ok.length() > 0) {
			for (String entry : ok.split("\\^")) {
				if (entry.length() == 0) continue;
				String key = entry.split(";")[0];
				if (!me.friends.containsKey(key)) continue;
				if (me.requested.add(key)) {
					earned += seed.getInt("request_reward");
				}
				Member to = members.get(key);
				if (to != null && !to.denyCandy) {
					CandyMessage m = new CandyMessage();
					m.no = nextMessage++;
					m.to = key;
					m.from = me.userKey;
					m.body = me.name + " sent you candy.";
					m.created = System.currentTimeMillis();
					candyMessages.add(m);
				}
			}
			me.candy += earned;
			out.put("message", earned > 0 ? "You earned " + earned + " candy." : "These friends were asked before.");
		} else {
			out.put("message", "Nothing was sent.");
		}
		candy(me, out);
	}

	private void photoList(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		String other = require(f, "fb_id_other");
		Friend fr = me.friends.get(other);
		Member m = members.get(other);
		String image = fr != null ? fr.image : m != null ? m.image : null;
		JSONArray list = new JSONArray();
		if (image != null && image.length() > 0) list.put(image);
		out.put("photo_url", list);
		if (list.length() == 0) out.put("no_result_msg", "No photos.");
	}

	// ---------------------------------------------------------------- chat

	private Room room(Member me, Map<String, String> f) throws ApiError {
		Room r = rooms.get(require(f, "match_no"));
		if (r == null || (!r.a.equals(me.userKey) && !r.b.equals(me.userKey))) {
			throw new ApiError("", "No such chat.");
		}
		return r;
	}

	/** A new chat number: epoch seconds with 4 decimals, always rising, so text order is time order. */
	private String nextChatNo() {
		long now = Math.max(System.currentTimeMillis() * 10, lastChatNo + 1);
		lastChatNo = now;
		return String.format(Locale.US, "%d.%04d", now / 10000, now % 10000);
	}

	private JSONObject item(Room r, Message m, Member me, boolean withSender) throws JSONException {
		boolean mine = m.sender.equals(me.userKey);
		String otherRead = r.readUpTo.get(r.other(me.userKey));
		Member sender = members.get(m.sender);
		// In an anonymous room the one who liked stays unknown to the other.
		boolean hidden = r.anonymous && m.sender.equals(r.a) && !mine;
		JSONObject o = new JSONObject().put("chat_no", m.chatNo)
				.put("is_read", mine ? otherRead != null && m.chatNo.compareTo(otherRead) <= 0 : true).put("mine", mine)
				.put("mem_name", hidden ? "" : sender.name).put("main_img_url", hidden || sender.image == null ? "" : sender.image)
				.put("chat_body", m.body).put("create_date", iso(m.created)).put("timestamp", m.chatNo)
				.put("cli_key", m.cliKey == null ? "" : m.cliKey);
		if (withSender) o.put("User_Key", hidden ? "" : m.sender);
		return o;
	}

	private void chatWrite(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		Room r = room(me, f);
		Message m = new Message();
		m.chatNo = nextChatNo();
		m.sender = me.userKey;
		m.body = require(f, "chat_body");
		m.cliKey = f.get("cli_key");
		m.created = System.currentTimeMillis();
		r.messages.add(m);
		r.readUpTo.put(me.userKey, m.chatNo);
		JSONObject o = item(r, m, me, false);
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			out.put(k, o.get(k));
		}
		out.put("user_key", me.userKey);
		notifyAll();
	}

	/** Reading the chat marks the other's messages read. */
	private void markRead(Room r, Member me) {
		String last = r.messages.isEmpty() ? null : r.messages.get(r.messages.size() - 1).chatNo;
		if (last != null && !last.equals(r.readUpTo.get(me.userKey))) {
			r.readUpTo.put(me.userKey, last);
			notifyAll();
		}
		if (last != null) r.delivered.put(me.userKey, last);
		r.seen.add(me.userKey);
	}

	/**
	 * operator "GT": the messages after read_timestamp; otherwise the read_count messages before
	 * read_timestamp, or the latest when it is empty. Newest first.
	 */
	private void chatList(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		Room r = room(me, f);
		String ts = f.get("read_timestamp") == null ? "" : f.get("read_timestamp");
		String count = f.get("read_count");
		int max = count == null || count.length() == 0 ? 20 : Integer.parseInt(count);
		boolean after = "GT".equals(f.get("operator"));
		JSONArray list = new JSONArray();
		for (int i = r.messages.size() - 1; i >= 0 && list.length() < max; i--) {
			Message m = r.messages.get(i);
			if (ts.length() > 0 && (after ? m.chatNo.compareTo(ts) <= 0 : m.chatNo.compareTo(ts) >= 0)) continue;
			list.put(item(r, m, me, true));
		}
		markRead(r, me);
		out.put("list", list).put("warn_str", seed.getString("warn_str"));
		if (r.messages.isEmpty()) out.put("no_result_msg", "Say hello!");
	}

	/**
	 * Waits up to 20 s for the other's new messages or a new read mark, then answers them; the
	 * app asks again at once, so this is where its chat waits.
	 */
	private void chatRecent(Member me, Map<String, String> f, JSONObject out)
			throws ApiError, JSONException, InterruptedException {
		Room r = room(me, f);
		String other = r.other(me.userKey);
		long until = System.currentTimeMillis() + 20000;
		while (true) {
			List<Message> fresh = new ArrayList<Message>();
			String delivered = r.delivered.get(me.userKey);
			for (Message m : r.messages) {
				if (!m.sender.equals(me.userKey) && (delivered == null || m.chatNo.compareTo(delivered) > 0)) fresh.add(m);
			}
			String read = r.readUpTo.get(other);
			boolean readChanged = read != null && !read.equals(r.readSeen.get(me.userKey));
			long left = until - System.currentTimeMillis();
			if (!fresh.isEmpty() || readChanged || left <= 0) {
				JSONArray list = new JSONArray();
				for (int i = fresh.size() - 1; i >= 0; i--) list.put(item(r, fresh.get(i), me, false));
				markRead(r, me);
				if (read != null) r.readSeen.put(me.userKey, read);
				// Rows before this mark are read: the one after the other's last read message.
				out.put("list", list).put("last_read", read == null ? "" : read + "0");
				return;
			}
			wait(left);
		}
	}

	// ---------------------------------------------------------------- events and versions

	private void versions(JSONObject out) throws JSONException {
		for (String k : new String[] { "cur_version", "cur_version_code", "update_url", "update_str" }) {
			out.put(k, seed.getString(k));
		}
		out.put("update_must", seed.getBoolean("update_must"));
	}

	/** The newest event. */
	private void event(JSONObject out) throws JSONException {
		JSONArray events = seed.getJSONArray("events");
		if (events.length() > 0) {
			JSONObject e = events.getJSONObject(events.length() - 1);
			out.put("event_no", e.getString("event_no")).put("event_url", webBase + "/web/event/" + e.getString("event_no"));
		}
	}

	private JSONObject findEvent(String no) throws ApiError, JSONException {
		JSONArray events = seed.getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getString("event_no").equals(no)) return events.getJSONObject(i);
		}
		throw new ApiError("", "No such event.");
	}

	JSONObject eventOf(String no) throws ApiError, JSONException {
		synchronized (this) {
			return findEvent(no);
		}
	}

	private void eventList(JSONObject out) throws JSONException {
		JSONArray events = seed.getJSONArray("events");
		JSONArray list = new JSONArray();
		for (int i = events.length() - 1; i >= 0; i--) {
			JSONObject e = events.getJSONObject(i);
			list.put(new JSONObject().put("event_no", e.getString("event_no")).put("title", e.getString("title"))
					.put("create_date", e.getString("create_date")).put("type", e.getString("type"))
					.put("url", webBase + "/web/event/" + e.getString("event_no")));
		}
		out.put("list", list);
		if (list.length() == 0) out.put("no_result_msg", "No events now.");
	}

	private void eventApply(Member me, Map<String, String> f, JSONObject out) throws ApiError, JSONException {
		JSONObject e = findEvent(require(f, "event_no"));
		Set<String> applied = applications.get(e.getString("event_no"));
		if (applied == null) {
			applied = new HashSet<String>();
			applications.put(e.getString("event_no"), applied);
		}
		if (!applied.add(me.userKey)) throw new ApiError("", "You have applied already.");
		out.put("message", e.getString("apply_message"));
	}

	/** Whether the member has applied to the event. */
	public synchronized boolean hasApplied(String eventNo, String userKey) {
		Set<String> applied = applications.get(eventNo);
		return applied != null && applied.contains(userKey);
	}

	/** The member's state as the server keeps it, for a look from outside. */
	public synchronized Member member(String userKey) {
		return members.get(userKey);
	}
}
