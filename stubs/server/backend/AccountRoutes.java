// Stand-in for the app's REST server, written for this project: the account module's routes
// (account.api.OrderApi, BalanceApi): the orders open to after-sale service, the after-sale
// requests (and a new one) and the balance history of the member whose session token is the
// {memid} slot.
// Data: stubs/server/data/account.json ("saleServices", "balanceDetails", each record with its
// "memberId"); the orders are order.json's. A request names its order item by "orderId" and
// "productId".
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class AccountRoutes implements Routes {

    /** The order statuses after-sale service is open to: shipped, received, reviewed, cancelled. */
    private static final List<Integer> SERVICE_STATUSES = Arrays.asList(3, 4, 5, 6);

    @Override
    public void register(Router router) {
        router.get("mems/{memid}/saleServiceOrders", AccountRoutes::saleServiceOrders);
        router.get("mems/{memid}/saleServices", request -> ownPage(request, "saleServices"));
        router.post("mems/{memid}/saleServices", AccountRoutes::applySaleService);
        router.get("mems/{memid}/balanceDetails", request -> ownPage(request, "balanceDetails"));
    }

    /**
     * The member's shown orders open to after-sale service whose bill number or an item's title
     * holds the keyword (any case), newest first. Each item carries its saleServiceStatus: "0"
     * without a request, else by its latest request "1" waiting, "2" refused, "3" accepted.
     */
    private static Reply saleServiceOrders(Request request) {
        String memberId = request.member().get("id").getAsString();
        String keyword = request.query("keyword") == null ? "" : request.query("keyword").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : request.store().list("orders")) {
            if (memberId.equals(order.get("memberId").getAsString()) && !order.get("hidden").getAsBoolean()
                    && SERVICE_STATUSES.contains(order.get("status").getAsInt()) && hasKeyword(order, keyword)) {
                JsonObject served = order.deepCopy();
                for (JsonElement item : served.getAsJsonArray("items")) {
                    item.getAsJsonObject().addProperty("saleServiceStatus", saleServiceStatus(request.store(), item.getAsJsonObject(), order));
                }
                found.add(served);
            }
        }
        return page(request, found);
    }

    private static boolean hasKeyword(JsonObject order, String keyword) {
        if (order.get("billNum").getAsString().toLowerCase().contains(keyword)) {
            return true;
        }
        for (JsonElement item : order.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("title").getAsString().toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static String saleServiceStatus(DataStore store, JsonObject item, JsonObject order) {
        JsonObject latest = null;
        for (JsonObject service : store.list("saleServices")) {
            if (service.get("orderId").getAsString().equals(order.get("id").getAsString())
                    && service.get("productId").getAsLong() == item.get("productId").getAsLong()
                    && (latest == null || service.get("createdAt").getAsLong() > latest.get("createdAt").getAsLong())) {
                latest = service;
            }
        }
        if (latest == null) {
            return "0";
        }
        int progress = latest.get("applyProgress").getAsInt();
        return progress == 2 ? "2" : progress == 3 ? "3" : "1";
    }

    /**
     * Adds the member's request for after-sale service on an item of the member's order, from the
     * body {orderId, productId, payType, mallId, reason}: waiting (applyProgress 1), with a new
     * request number; the answer is the request.
     */
    private static Reply applySaleService(Request request) {
        JsonObject member = request.member();
        JsonElement body = request.bodyJson();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("orderId") || !body.getAsJsonObject().has("productId")) {
            throw HttpError.badRequest("body must name the orderId and productId");
        }
        JsonObject apply = body.getAsJsonObject();
        String reason = apply.has("reason") ? apply.get("reason").getAsString().trim() : "";
        if (reason.isEmpty()) {
            throw HttpError.badRequest("a reason is required");
        }
        JsonObject order = request.store().find("orders", apply.get("orderId").getAsString());
        if (order == null || !member.get("id").getAsString().equals(order.get("memberId").getAsString())) {
            throw HttpError.notFound("no order " + apply.get("orderId").getAsString());
        }
        JsonObject item = null;
        for (JsonElement element : order.getAsJsonArray("items")) {
            if (element.getAsJsonObject().get("productId").getAsLong() == apply.get("productId").getAsLong()) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            throw HttpError.badRequest("order " + order.get("id").getAsString() + " has no product " + apply.get("productId"));
        }
        long now = System.currentTimeMillis();
        String id = request.store().newId("sale-new-");
        JsonObject service = new JsonObject();
        service.addProperty("id", id);
        service.add("memberId", member.get("id"));
        service.addProperty("applyNumber", "AS" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id.substring("sale-new-".length()));
        service.add("orderId", order.get("id"));
        service.add("billNum", order.get("billNum"));
        service.add("productId", item.get("productId"));
        service.addProperty("applyProgress", 1);
        service.addProperty("createdAt", now);
        JsonObject productInfo = new JsonObject();
        productInfo.add("title", item.get("title"));
        productInfo.add("coverIcon", item.get("coverIcon"));
        productInfo.add("count", item.get("count"));
        service.add("productInfo", productInfo);
        service.add("payType", apply.get("payType"));
        service.add("mallId", apply.get("mallId"));
        service.addProperty("reason", reason);
        request.store().insert("saleServices", service);
        return Reply.json(service.deepCopy());
    }

    /** The member's records of the collection, newest first. */
    private static Reply ownPage(Request request, String collection) {
        String memberId = request.member().get("id").getAsString();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject record : request.store().list(collection)) {
            if (memberId.equals(record.get("memberId").getAsString())) {
                own.add(record);
            }
        }
        return page(request, own);
    }

    /** {"count", "results"} of the records newest first, paged by skip and limit. */
    private static Reply page(Request request, List<JsonObject> records) {
        return Reply.json(JsonQuery.page(records, new JsonObject(), "-createdAt", request.intQuery("skip", 0), request.intQuery("limit", 100)));
    }
}
