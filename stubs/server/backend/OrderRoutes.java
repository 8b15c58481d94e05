// Stand-in for the app's REST server, written for this project: the order module's routes
// (order.api.OrderApi) and the express query (order.api.ExpressApi).
// Data: stubs/server/data/order.json ("members", "orders", "orderGroups", "expressTraces";
// "comments" is filled by POST products/comment). An order belongs to the member whose id is its
// "memberId"; the {memid} slot carries that member's session token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderRoutes implements Routes {

    /** The status codes an order can be set to (OrderListFragment / OrderDetailActivity). */
    private static final int[] STATUSES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 20};

    private static final int DEFAULT_LIMIT = 100;
    private static final int MAX_LIMIT = 1000;

    @Override
    public void register(Router router) {
        router.get("mems/{memid}/orders", OrderRoutes::listOrders);
        router.get("mems/{memid}/orders/{orderId}", OrderRoutes::getOrder);
        router.put("mems/{memid}/orders/{orderId}/{status}", OrderRoutes::setStatus);
        router.delete("mems/{memid}/orders/{orderId}", OrderRoutes::deleteOrder);
        router.post("products/comment", OrderRoutes::postComments);
        router.get("orderGroups/{productId}/{groupId}", OrderRoutes::group);
        router.get("query", OrderRoutes::express);
    }

    private static Reply listOrders(Request request) {
        JsonObject member = request.member();
        JsonObject where = JsonQuery.parseWhere(request.query("where"));
        int skip = request.intQuery("skip", 0);
        int limit = request.intQuery("limit", DEFAULT_LIMIT);
        if (limit > MAX_LIMIT) {
            throw HttpError.badRequest("limit must be at most " + MAX_LIMIT);
        }
        return Reply.json(JsonQuery.page(ordersOf(request.store(), member), where, request.query("order"), skip, limit));
    }

    private static Reply getOrder(Request request) {
        return Reply.json(ownOrder(request).deepCopy());
    }

    private static Reply setStatus(Request request) {
        JsonObject order = ownOrder(request);
        Integer status = request.intParam("status");
        if (status == null || !isStatus(status)) {
            throw HttpError.badRequest("unknown order status " + request.param("status"));
        }
        order.addProperty("status", status);
        order.addProperty("updatedAt", System.currentTimeMillis());
        return Reply.json(order.deepCopy());
    }

    private static Reply deleteOrder(Request request) {
        JsonObject order = ownOrder(request);
        request.store().remove("orders", order);
        JsonObject answer = new JsonObject();
        answer.add("id", order.get("id"));
        answer.addProperty("deleted", true);
        return Reply.json(answer);
    }

    /** Stores each comment (common.models.Comment) with an id and createdAt; all or none. */
    private static Reply postComments(Request request) {
        JsonElement body = request.bodyJson();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            throw HttpError.badRequest("body must be a non-empty JSON array of comments");
        }
        List<JsonObject> comments = new ArrayList<>();
        JsonArray array = body.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            if (!element.isJsonObject()) {
                throw HttpError.badRequest("comment " + i + ": not a JSON object");
            }
            JsonObject comment = element.getAsJsonObject();
            if (text(comment, "billNum") == null) {
                throw HttpError.badRequest("comment " + i + ": billNum is required");
            }
            Long productId = whole(comment, "productId");
            if (productId == null || productId <= 0) {
                throw HttpError.badRequest("comment " + i + ": productId is required");
            }
            Long score = whole(comment, "score");
            if (score == null || score < 1 || score > 5) {
                throw HttpError.badRequest("comment " + i + ": score must be 1..5");
            }
            comments.add(comment.deepCopy());
        }
        JsonArray ids = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject comment : comments) {
            String id = request.store().newId("comment-");
            comment.addProperty("id", id);
            comment.addProperty("createdAt", now);
            request.store().insert("comments", comment);
            ids.add(id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", comments.size());
        answer.add("ids", ids);
        return Reply.json(answer);
    }

    /** The group with the server's clock (currentSystemTime), by which its time left is counted. */
    private static Reply group(Request request) {
        Integer productId = request.intParam("productId");
        Integer groupId = request.intParam("groupId");
        if (productId != null && groupId != null) {
            for (JsonObject group : request.store().list("orderGroups")) {
                Long storedProductId = whole(group, "productId"), storedGroupId = whole(group, "groupId");
                if (storedProductId != null && storedGroupId != null && storedProductId.longValue() == productId && storedGroupId.longValue() == groupId) {
                    JsonObject answer = group.deepCopy();
                    answer.addProperty("currentSystemTime", System.currentTimeMillis());
                    return Reply.json(answer);
                }
            }
        }
        throw HttpError.notFound("no group " + request.param("groupId") + " of product " + request.param("productId"));
    }

    /** The express trace of company code type and number postid (kuaidi100's query shape). */
    private static Reply express(Request request) {
        String type = request.query("type");
        String postId = request.query("postid");
        if (type == null || type.isEmpty() || postId == null || postId.isEmpty()) {
            throw HttpError.badRequest("type and postid are required");
        }
        for (JsonObject trace : request.store().list("expressTraces")) {
            if (type.equals(text(trace, "com")) && postId.equals(text(trace, "nu"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "ok");
                answer.add("com", trace.get("com"));
                answer.add("nu", trace.get("nu"));
                answer.add("state", trace.get("state"));
                answer.add("data", trace.get("data").deepCopy());
                return Reply.json(answer);
            }
        }
        throw HttpError.notFound("no express trace for " + type + " " + postId);
    }

    private static List<JsonObject> ordersOf(DataStore store, JsonObject member) {
        String memberId = member.get("id").getAsString();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject order : store.list("orders")) {
            if (memberId.equals(text(order, "memberId"))) {
                own.add(order);
            }
        }
        return own;
    }

    /** The live order of the {orderId} slot when it is the {memid} member's; 401 / 404 otherwise. */
    private static JsonObject ownOrder(Request request) {
        JsonObject member = request.member();
        JsonObject order = request.store().find("orders", request.param("orderId"));
        if (order == null || !member.get("id").getAsString().equals(text(order, "memberId"))) {
            throw HttpError.notFound("no order " + request.param("orderId"));
        }
        return order;
    }

    private static boolean isStatus(int status) {
        for (int s : STATUSES) {
            if (s == status) {
                return true;
            }
        }
        return false;
    }

    /** A field as text when it is a non-empty primitive; null otherwise. */
    private static String text(JsonObject record, String field) {
        JsonElement e = record.get(field);
        if (e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty()) {
            return null;
        }
        return e.getAsString();
    }

    /** A field as a whole number (a number or numeric text); null otherwise. */
    private static Long whole(JsonObject record, String field) {
        JsonElement e = record.get(field);
        if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) {
            return null;
        }
        try {
            java.math.BigDecimal value = new java.math.BigDecimal(e.getAsString());
            return value.stripTrailingZeros().scale() <= 0 ? value.longValueExact() : null;
        } catch (ArithmeticException | NumberFormatException ex) {
            return null;
        }
    }
}
