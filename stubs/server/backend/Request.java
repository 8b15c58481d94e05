// Stand-in for the app's REST server, written for this project: one request as a route sees it,
// with the path slots, the query, the body and the server's data.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Request {

    private final String method;
    private final Map<String, String> params;
    private final Map<String, String> query;
    private final byte[] body;
    private final String contentType;
    private final DataStore store;
    private final String baseUrl;

    Request(String method, Map<String, String> params, Map<String, String> query, byte[] body,
            String contentType, DataStore store, String baseUrl) {
        this.method = method;
        this.params = params;
        this.query = query;
        this.body = body;
        this.contentType = contentType;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    public String method() {
        return method;
    }

    /** The value of a {slot} of the route's pattern, URL-decoded. */
    public String param(String name) {
        return params.get(name);
    }

    /** The {slot} as an int, or null when it is not a whole number. */
    public Integer intParam(String name) {
        try {
            return Integer.valueOf(params.get(name));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A query parameter, URL-decoded; null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    /** A query parameter that must be a whole number 0 or more; the default when absent; 400 otherwise. */
    public int intQuery(String name, int defaultValue) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
        }
        throw HttpError.badRequest(name + " must be a whole number >= 0");
    }

    public byte[] body() {
        return body;
    }

    public String contentType() {
        return contentType;
    }

    /** The body parsed as JSON; 400 when it is empty or not JSON. */
    public JsonElement bodyJson() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            throw HttpError.badRequest("body is empty");
        }
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw HttpError.badRequest("body is not JSON");
        }
    }

    public DataStore store() {
        return store;
    }

    /** The base URL the server was started with, ending in '/'. */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * The member named by the {memid} slot: the app puts the signed-in user's session token there,
     * so it is matched against the members' sessionToken, then their id. 401 when none matches.
     */
    public JsonObject member() {
        String memid = params.get("memid");
        if (memid != null && !memid.isEmpty()) {
            JsonObject member = store.findBy("members", "sessionToken", memid);
            if (member == null) {
                member = store.find("members", memid);
            }
            if (member != null) {
                return member;
            }
        }
        throw new HttpError(401, "no member for session token '" + memid + "'");
    }
}
