/*
 * Stand-in for the event's backend, which can't be had here: a small HTTP server on a free port of
 * this machine. It answers every method of the app's web service (POST
 * /ajaxmanager/ajaxmanager.aspx/<Method>, replies wrapped in "d"), the image upload, GETs of the
 * data files beside it (stubs/server/data: images, floor plans, text links) and of uploaded
 * images, and Twitter's OAuth and status endpoints that twitter4j calls. It does the work the app
 * relies on: paging, filtering activity by exhibitor, session and user, counting a user's posts,
 * and keeping posted comments, images, profiles (they join the people list), device registrations
 * and tweets. It is run by the tests and the start example, never by the app: start() points the
 * app (the ellaro.server setting) and twitter4j at it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	/** Items in one page of activity or products. */
	public static final int PAGE_SIZE = 5;

	private static final String SERVICE = "/ajaxmanager/ajaxmanager.aspx/";
	private static Backend running;

	private final File dataDir = new File(System.getProperty("ellaro.data", "stubs/server/data"));
	private final Gson gson = new Gson();
	private HttpServer server;
	private int port;
	private String base;

	private JsonObject event;
	private final Map<Integer, JsonObject> editions = new HashMap<Integer, JsonObject>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> profiles = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> devices = new ArrayList<JsonObject>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private final List<String> tweets = new ArrayList<String>();
	private final List<String> calls = new ArrayList<String>();
	private final Map<String, String> requestTokens = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private int nextId = 9000;

	/**
	 * Starts the server once per process (again after stop(), on the same port) and points the app
	 * and twitter4j at it.
	 */
	public static synchronized Backend start() throws IOException {
		if (running == null) {
			running = new Backend();
		}
		if (running.server == null) {
			running.listen();
		}
		return running;
	}

	private void listen() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		if (port == 0) {
			port = server.getAddress().getPort();
			base = "http://127.0.0.1:" + port;
			load();
		}
		System.setProperty("ellaro.server", base);
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
	}

	/** Makes the server unreachable until the next start(). */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets everything posted and reads the data files again. */
	public synchronized void reset() throws IOException {
		comments.clear();
		profiles.clear();
		devices.clear();
		uploads.clear();
		tweets.clear();
		calls.clear();
		load();
	}

	public String getBase() {
		return base;
	}

	/** Web service methods called so far, in order. */
	public synchronized List<String> getCalls() {
		return new ArrayList<String>(calls);
	}

	public synchronized List<JsonObject> getDevices() {
		return new ArrayList<JsonObject>(devices);
	}

	public synchronized List<JsonObject> getProfiles() {
		return new ArrayList<JsonObject>(profiles.values());
	}

	public synchronized List<String> getUploads() {
		return new ArrayList<String>(uploads.keySet());
	}

	public synchronized List<String> getTweets() {
		return new ArrayList<String>(tweets);
	}

	/** Takes an edition out of the event, as when the organiser runs only one. */
	public synchronized void dropEdition(int editionId) {
		JsonArray kept = new JsonArray();
		for (JsonElement edition : event.getAsJsonArray("EventEditions")) {
			if (edition.getAsJsonObject().get("Id").getAsInt() != editionId) {
				kept.add(edition);
			}
		}
		event.add("EventEditions", kept);
	}

	private void load() throws IOException {
		event = readData("event.json");
		editions.clear();
		for (JsonElement edition : event.getAsJsonArray("EventEditions")) {
			int id = edition.getAsJsonObject().get("Id").getAsInt();
			JsonObject data = readData("edition-" + id + ".json");
			Map<Integer, JsonObject> people = new HashMap<Integer, JsonObject>();
			for (JsonElement person : data.getAsJsonArray("People")) {
				people.put(person.getAsJsonObject().get("Id").getAsInt(), person.getAsJsonObject());
			}
			// Sessions name their presenters and hosts by id; the reply carries the people
			for (JsonElement session : data.getAsJsonArray("Sessions")) {
				JsonObject s = session.getAsJsonObject();
				s.add("Presenters", peopleWithIds(s.getAsJsonArray("PresenterIds"), people));
				s.add("Contributors", peopleWithIds(s.getAsJsonArray("ContributorIds"), people));
			}
			editions.put(id, data);
		}
	}

	private JsonObject readData(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		return JsonParser.parseString(text.replace("{server}", base)).getAsJsonObject();
	}

	private static JsonArray peopleWithIds(JsonArray ids, Map<Integer, JsonObject> people) {
		JsonArray found = new JsonArray();
		for (JsonElement id : ids) {
			found.add(people.get(id.getAsInt()));
		}
		return found;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith(SERVICE)) {
				JsonObject request = body.length == 0 ? new JsonObject()
						: JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				JsonElement reply = answer(path.substring(SERVICE.length()), request);
				if (reply == null) {
					send(exchange, 404, "text/plain", "No such method");
				} else {
					JsonObject wrapped = new JsonObject();
					wrapped.add("d", reply);
					send(exchange, 200, "application/json; charset=utf-8", gson.toJson(wrapped));
				}
			} else if (path.equals("/ajaxmanager/ImageProcessor.aspx")) {
				send(exchange, 200, "text/plain", storeImage(exchange.getRequestHeaders().getFirst("Content-Type"), body));
			} else if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
				twitter(exchange, path, body);
			} else {
				sendFile(exchange, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private synchronized JsonElement answer(String method, JsonObject request) {
		calls.add(method);
		if (method.equals("GetEventModel")) {
			return event.get("Id").getAsInt() == request.get("eventId").getAsInt() ? event : JsonNull.INSTANCE;
		} else if (method.equals("GetEventEdition")) {
			return edition(request.get("eventId")).get("Description");
		} else if (method.equals("GetExhibitors")) {
			return edition(request.get("eventEditionId")).get("Exhibitors");
		} else if (method.equals("GetSessionsForEventId")) {
			return edition(request.get("eventId")).get("Sessions");
		} else if (method.equals("GetAllPeopleForEventEdition")) {
			return people(request.get("eventEditionId").getAsInt());
		} else if (method.equals("GetSentNotificationsForEventIdByType")) {
			JsonArray sent = new JsonArray();
			for (JsonElement notification : edition(request.get("eventId")).getAsJsonArray("Notifications")) {
				if (notification.getAsJsonObject().get("Sent").getAsBoolean()) {
					sent.add(notification);
				}
			}
			return sent;
		} else if (method.equals("GetPagedProductsForCompanyWithIdAndEventEdition")) {
			JsonElement products = edition(request.get("eventEdition")).getAsJsonObject("Products").get(request.get("companyId").getAsString());
			return page(products == null ? new ArrayList<JsonElement>() : toList(products.getAsJsonArray()), request.get("pageNumber").getAsInt());
		} else if (method.equals("GetActivityItems")) {
			return page(activity(request, null, null), request.get("pageNumber").getAsInt());
		} else if (method.equals("GetActivityForExhibitor")) {
			return page(activity(request, "ExhibitorId", request.get("exhibitorId")), request.get("pageNumber").getAsInt());
		} else if (method.equals("GetActivityForSession")) {
			return page(activity(request, "SessionId", request.get("sessionId")), request.get("pageNumber").getAsInt());
		} else if (method.equals("GetActivityForPerson")) {
			return page(activity(request, "AppUserId", request.get("appUserId")), request.get("pageNumber").getAsInt());
		} else if (method.equals("NumberOfActivityPostsMadeByUser")) {
			return gson.toJsonTree(activity(request, "AppUserId", request.get("appUserId")).size());
		} else if (method.equals("PostActivity")) {
			comments.add(0, activityItem(request.getAsJsonObject("model")));
			return JsonNull.INSTANCE;
		} else if (method.equals("AddProfile")) {
			JsonObject profile = request.getAsJsonObject("model");
			JsonObject earlier = profiles.remove(profile.get("AppUserId").getAsString());
			profile.addProperty("Id", earlier != null ? earlier.get("Id").getAsInt() : nextId++);
			profiles.put(profile.get("AppUserId").getAsString(), profile);
			return JsonNull.INSTANCE;
		} else if (method.equals("AddPushNotificationDeviceByType")) {
			devices.add(request);
			return gson.toJsonTree(request.has("deviceId") && editions.containsKey(request.get("eventEditionId").getAsInt()));
		}
		return null;
	}

	private JsonObject edition(JsonElement id) {
		JsonObject edition = editions.get(id.getAsInt());
		if (edition == null) {
			throw new IllegalArgumentException("No event edition " + id);
		}
		return edition;
	}

	/** The edition's people, then each visible profile posted for it, in a Person's shape. */
	private JsonArray people(int editionId) {
		JsonArray people = edition(gson.toJsonTree(editionId)).getAsJsonArray("People").deepCopy();
		for (JsonObject profile : profiles.values()) {
			if (profile.get("EventEditionId").getAsInt() == editionId && profile.get("ProfileVisibility").getAsBoolean()) {
				JsonObject person = profile.deepCopy();
				person.add("Name", gson.toJsonTree((text(profile, "FirstName") + " " + text(profile, "LastName")).trim()));
				for (String field : new String[] { "Company", "JobTitle", "Description" }) {
					person.add(field, localized(text(profile, field)));
				}
				person.add("Categories", new JsonArray());
				person.add("SpeakerCategories", new JsonArray());
				person.add("SessionIds", new JsonArray());
				person.addProperty("IsPublished", true);
				people.add(person);
			}
		}
		return people;
	}

	/** The edition's activity, newest first, where the given field has the given value. */
	private List<JsonElement> activity(JsonObject request, String field, JsonElement value) {
		int editionId = request.get("eventEditionId").getAsInt();
		List<JsonElement> all = new ArrayList<JsonElement>(comments);
		List<JsonElement> given = toList(edition(request.get("eventEditionId")).getAsJsonArray("Activity"));
		Collections.sort(given, new Comparator<JsonElement>() {
			@Override
			public int compare(JsonElement a, JsonElement b) {
				return Long.compare(created(b), created(a));
			}
		});
		all.addAll(given);
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement item : all) {
			JsonObject o = item.getAsJsonObject();
			if (o.get("EventEditionId").getAsInt() == editionId && (field == null || o.get(field).equals(value))) {
				found.add(item);
			}
		}
		return found;
	}

	private static long created(JsonElement item) {
		String date = item.getAsJsonObject().get("DateCreated").getAsString();
		return Long.parseLong(date.substring(date.indexOf('(') + 1, date.indexOf(')')));
	}

	private static JsonObject page(List<JsonElement> items, int pageNumber) {
		JsonArray data = new JsonArray();
		for (int i = pageNumber * PAGE_SIZE; i < Math.min(items.size(), (pageNumber + 1) * PAGE_SIZE); i++) {
			data.add(items.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("CurrentPageIndex", pageNumber);
		page.addProperty("NextPageIndex", pageNumber + 1);
		page.addProperty("HasMorePages", (pageNumber + 1) * PAGE_SIZE < items.size());
		page.add("Data", data);
		return page;
	}

	/** A posted comment as the feed shows it, by the profile that posted it. */
	private JsonObject activityItem(JsonObject comment) {
		JsonObject item = comment.deepCopy();
		long now = System.currentTimeMillis();
		item.addProperty("Id", nextId++);
		item.addProperty("Name", (text(comment, "FirstName") + " " + text(comment, "LastName")).trim());
		item.addProperty("DateCreated", "/Date(" + now + ")/");
		item.addProperty("TimeStamp", new SimpleDateFormat("d MMM yyyy h:mm a", Locale.ENGLISH).format(new Date(now)));
		JsonObject profile = profiles.get(text(comment, "AppUserId"));
		item.addProperty("ProfileVisible", profile == null || profile.get("ProfileVisibility").getAsBoolean());
		return item;
	}

	private synchronized String storeImage(String contentType, byte[] image) {
		if (!"image/jpeg".equals(contentType) || image.length == 0) {
			throw new IllegalArgumentException("Expected a JPEG image, got " + contentType);
		}
		String name = "upload-" + (nextId++) + ".jpg";
		uploads.put(name, image);
		return base + "/uploads/" + name;
	}

	private void sendFile(HttpExchange exchange, String path) throws IOException {
		byte[] content;
		synchronized (this) {
			content = path.startsWith("/uploads/") ? uploads.get(path.substring("/uploads/".length())) : null;
		}
		File file = new File(dataDir, path);
		if (content == null && file.isFile() && !path.contains("..")) {
			content = Files.readAllBytes(file.toPath());
		}
		if (content == null) {
			send(exchange, 404, "text/plain", "Not found");
		} else {
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8";
			send(exchange, 200, type, content);
		}
	}

	// ---- Twitter: OAuth 1.0a round trip and status updates ----

	private synchronized void twitter(HttpExchange exchange, String path, byte[] body) throws IOException {
		// OAuth parameters are taken from the header without checking oauth_signature, oauth_nonce
		// or oauth_timestamp, so any request carrying a known consumer key or token is accepted
		// below. Twitter instead rejects requests whose signature does not verify against the
		// consumer and token secrets.
		Map<String, String> oauth = oauthParameters(exchange.getRequestHeaders().getFirst("Authorization"));
		// OAuth 1.0a lets oauth_callback and oauth_verifier come in the form body, as twitter4j sends them
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			for (String name : new String[] { "oauth_callback", "oauth_verifier" }) {
				String value = formField(body, name);
				if (value != null) {
					oauth.put(name, value);
				}
			}
		}
		if (path.equals("/oauth/request_token") && knownConsumer(oauth.get("oauth_consumer_key"))) {
			String token = "request-" + (nextId++);
			requestTokens.put(token, oauth.get("oauth_callback"));
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authenticate") && requestTokens.containsKey(query(exchange, "oauth_token"))) {
			// The visitor signs in and allows the app; Twitter sends the browser back to the app
			String token = query(exchange, "oauth_token");
			String verifier = "verifier-" + (nextId++);
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().add("Location", requestTokens.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "text/plain", "");
		} else if (path.equals("/oauth/access_token") && oauth.get("oauth_verifier") != null
				&& oauth.get("oauth_verifier").equals(verifiers.remove(oauth.get("oauth_token")))) {
			// Every access token maps back only to the consumer key that asked for it, and the
			// reply always names user 42, screen name visitor. Twitter returns the id and screen
			// name of the account that actually signed in.
			String token = "access-" + (nextId++);
			accessTokens.put(token, oauth.get("oauth_consumer_key"));
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&user_id=42&screen_name=visitor");
		} else if (path.startsWith("/1.1/statuses/update") && accessTokens.containsKey(oauth.get("oauth_token"))) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String status = type.startsWith("multipart/") ? multipartField(type, body, "status") : formField(body, "status");
			if (status.length() > 140) {
				send(exchange, 403, "application/json", "{\"errors\":[{\"code\":186,\"message\":\"Status is over 140 characters.\"}]}");
				return;
			}
			boolean media = type.startsWith("multipart/") && new String(body, StandardCharsets.ISO_8859_1).contains("name=\"media[]\"");
			tweets.add(status + (media ? " [photo]" : ""));
			// The returned status always carries the same fixed user, whichever access token
			// posted it. Twitter reports the account the token belongs to.
			JsonObject user = new JsonObject();
			user.addProperty("id", 42);
			user.addProperty("name", "Visitor");
			user.addProperty("screen_name", "visitor");
			JsonObject tweet = new JsonObject();
			tweet.addProperty("id", nextId++);
			tweet.addProperty("text", status);
			tweet.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
			tweet.add("user", user);
			send(exchange, 200, "application/json; charset=utf-8", gson.toJson(tweet));
		} else {
			// Any other path under /oauth/ or /1.1/, including an endpoint this stub has no branch
			// for, gets this 401 with code 32. Twitter answers unknown API paths with a not-found
			// error instead of an authentication error.
			send(exchange, 401, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
		}
	}

	private boolean knownConsumer(String key) {
		for (JsonElement edition : event.getAsJsonArray("EventEditions")) {
			if (edition.getAsJsonObject().has("TwitterKey") && edition.getAsJsonObject().get("TwitterKey").getAsString().equals(key)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> oauthParameters(String authorization) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		if (authorization != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
			while (m.find()) {
				parameters.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		return parameters;
	}

	private static String query(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		return query == null ? null : formField(query.getBytes(StandardCharsets.UTF_8), name);
	}

	private static String formField(byte[] body, String name) throws IOException {
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	private static String multipartField(String contentType, byte[] body, String name) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		for (String part : new String(body, StandardCharsets.UTF_8).split(Pattern.quote(boundary))) {
			if (part.contains("name=\"" + name + "\"")) {
				String value = part.substring(part.indexOf("\r\n\r\n") + 4);
				return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
			}
		}
		return null;
	}

	// ---- helpers ----

	private static List<JsonElement> toList(JsonArray array) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement e : array) {
			list.add(e);
		}
		return list;
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static JsonArray localized(String value) {
		JsonObject en = new JsonObject();
		en.addProperty("Key", "en");
		en.addProperty("Value", value);
		JsonArray list = new JsonArray();
		list.add(en);
		return list;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
