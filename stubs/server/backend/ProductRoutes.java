// Stand-in for the app's REST server, written for this project: the product module's routes
// (product.api.ProductService): product types, their second-category banners, second categories
// and products, a category's products, a product, the home banners, quick entries and products
// (searched by keyword), freight templates, the order fee, a member's vouchers and address, and a
// member's new order (kept with order.json's).
// Data: stubs/server/data/product.json ("productTypes", "secondCategoryBanners", "banners",
// "quicks", "secondCategories", "products", "freights", "wallets", "vouchers",
// "integralForOneYuan"); the members' "address" in stubs/server/data/order.json.
// Money is in cents. A type lists its second categories and banners by their "typeId", its
// products by their "typeIds"; a type's secondCount is counted from the shown second categories.
// A product names its second categories in "secondCategoryIds"; a top category's id is its type's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class ProductRoutes implements Routes {

    private static final int DEFAULT_LIMIT = 100;
    private static final int MAX_LIMIT = 1000;

    @Override
    public void register(Router router) {
        router.get("productTypes", ProductRoutes::types);
        router.get("productTypes/{typeId}/banners", ProductRoutes::banners);
        router.get("productTypes/{typeId}/secondCategories", ProductRoutes::secondCategories);
        router.get("productTypes/{typeId}/products", ProductRoutes::products);
        router.get("products/{productId}", ProductRoutes::product);
        router.get("categories/{categoryId}/products", ProductRoutes::categoryProducts);
        router.get("banners", ProductRoutes::homeBanners);
        router.get("quicks", ProductRoutes::quicks);
        router.get("products", ProductRoutes::homeProducts);
        router.get("freights/{freightId}", ProductRoutes::freight);
        router.post("orderFee/{userId}", ProductRoutes::orderFee);
        router.post("vouchers/{userId}", ProductRoutes::vouchers);
        router.get("mems/{memid}/address", ProductRoutes::address);
        router.post("mems/{memid}/orders", ProductRoutes::submitOrder);
    }

    private static Reply types(Request request) {
        JsonObject page = JsonQuery.page(request.store().list("productTypes"), new JsonObject(), "seq",
                request.intQuery("skip", 0), limit(request));
        for (JsonElement type : page.getAsJsonArray("results")) {
            JsonObject where = new JsonObject();
            where.add("typeId", type.getAsJsonObject().get("id"));
            where.addProperty("status", 0);
            int count = 0;
            for (JsonObject category : request.store().list("secondCategories")) {
                if (JsonQuery.matches(category, where)) {
                    count++;
                }
            }
            type.getAsJsonObject().addProperty("secondCount", count);
        }
        return Reply.json(page);
    }

    /** The type's banners by their "sort". */
    private static Reply banners(Request request) {
        JsonObject where = new JsonObject();
        where.addProperty("typeId", type(request));
        return Reply.json(JsonQuery.page(request.store().list("secondCategoryBanners"), where, "sort", 0, MAX_LIMIT).get("results"));
    }

    /** The type's second categories in the asked status (0: shown). */
    private static Reply secondCategories(Request request) {
        JsonObject where = new JsonObject();
        where.addProperty("typeId", type(request));
        where.addProperty("status", request.intQuery("status", 0));
        return Reply.json(JsonQuery.page(request.store().list("secondCategories"), where, order(request),
                request.intQuery("skip", 0), limit(request)));
    }

    /** The type's products. */
    private static Reply products(Request request) {
        JsonObject where = new JsonObject();
        where.addProperty("typeIds", type(request));
        return productPage(request, product -> JsonQuery.matches(product, where));
    }

    /** A category's products: those in the second category of that id, and those of the type of that id. */
    private static Reply categoryProducts(Request request) {
        Integer id = request.intParam("categoryId");
        if (id == null) {
            throw HttpError.notFound("no category " + request.param("categoryId"));
        }
        JsonObject inType = new JsonObject();
        inType.addProperty("typeIds", id);
        JsonObject inSecond = new JsonObject();
        inSecond.addProperty("secondCategoryIds", id);
        return productPage(request, product -> JsonQuery.matches(product, inType) || JsonQuery.matches(product, inSecond));
    }

    /** A page of the products that pass the test, each with the server's time (promotions are timed by it). */
    private static Reply productPage(Request request, Predicate<JsonObject> test) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject product : request.store().list("products")) {
            if (test.test(product)) {
                products.add(product);
            }
        }
        JsonObject page = JsonQuery.page(products, new JsonObject(), order(request),
                request.intQuery("skip", 0), limit(request));
        for (JsonElement product : page.getAsJsonArray("results")) {
            product.getAsJsonObject().addProperty("serverTime", System.currentTimeMillis());
        }
        return Reply.json(page);
    }

    private static Reply product(Request request) {
        JsonObject product = request.store().find("products", request.param("productId"));
        if (product == null) {
            throw HttpError.notFound("no product " + request.param("productId"));
        }
        return Reply.json(product.deepCopy());
    }

    /** The home banners of the asked position (0: the top, 1: the middle) by their "sort". */
    private static Reply homeBanners(Request request) {
        JsonObject where = new JsonObject();
        where.addProperty("position", request.intQuery("position", 0));
        return Reply.json(JsonQuery.page(request.store().list("banners"), where, "sort", 0, MAX_LIMIT).get("results"));
    }

    /** The home quick entries by their "sort". */
    private static Reply quicks(Request request) {
        return Reply.json(JsonQuery.page(request.store().list("quicks"), new JsonObject(), "sort", 0, MAX_LIMIT).get("results"));
    }

    /** The home list: the products of every type; with a keyword, those whose title holds each of its words (any case). */
    private static Reply homeProducts(Request request) {
        String keyword = request.query("keyword") == null ? "" : request.query("keyword").trim().toLowerCase();
        return productPage(request, product -> {
            for (String word : keyword.split("\\s+")) {
                if (!product.get("title").getAsString().toLowerCase().contains(word)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static Reply freight(Request request) {
        JsonObject freight = request.store().find("freights", request.param("freightId"));
        if (freight == null) {
            throw HttpError.notFound("no freight template " + request.param("freightId"));
        }
        return Reply.json(freight.deepCopy());
    }

    /**
     * Prices each freight group of the body (a JSON array of fee requests), as priceFees does.
     */
    private static Reply orderFee(Request request) {
        JsonElement body = request.bodyJson();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            throw HttpError.badRequest("body must be a non-empty JSON array of fee requests");
        }
        return Reply.json(priceFees(request.store(), memberId(request), body.getAsJsonArray()));
    }

    /**
     * Prices each freight group of the fee requests in turn: its goods, freight by its template for
     * the zone and express chosen, its voucher, then the member's points and balance where switched
     * on (what one group uses is gone for the next). Member id "0" is a guest, who has no vouchers,
     * points or balance.
     */
    private static JsonObject priceFees(DataStore store, String memberId, JsonArray fees) {
        JsonObject wallet = store.findBy("wallets", "memberId", memberId);
        long points = wallet == null ? 0 : number(wallet, "integral");
        long balance = wallet == null ? 0 : number(wallet, "balance");
        long pointsPerYuan = store.value("integralForOneYuan").getAsLong();
        long pointsLeft = points;
        Set<String> vouchersTaken = new HashSet<>();
        JsonArray results = new JsonArray();
        for (JsonElement element : fees) {
            JsonObject fee = element.getAsJsonObject();
            long goods = 0;
            int count = 0;
            String freightId = null;
            for (JsonElement itemElement : fee.getAsJsonArray("items")) {
                JsonObject item = itemElement.getAsJsonObject();
                JsonObject product = itemProduct(store, item);
                goods += itemGoods(product, item);
                count += item.get("count").getAsInt();
                if (freightId == null && product.has("freightId")) {
                    freightId = product.get("freightId").getAsString();
                }
            }
            long freightFee = freightFee(store, freightId, fee.get("express").getAsInt(), String.valueOf(fee.get("zoneCode").getAsInt()), count);

            long voucherFee = 0;
            int voucherCount = 0;
            String voucherId = fee.has("voucherId") ? fee.get("voucherId").getAsString() : "";
            for (JsonObject voucher : usableVouchers(store, memberId, goods)) {
                voucherCount++;
                if (voucher.get("id").getAsString().equals(voucherId) && vouchersTaken.add(voucherId)) {
                    voucherFee = Math.min(number(voucher, "fee"), goods);
                }
            }
            if (!voucherId.isEmpty() && voucherFee == 0) {
                throw HttpError.badRequest("voucher " + voucherId + " can't be used here");
            }

            long toPay = goods + freightFee - voucherFee;
            long availableIntegral = Math.min(pointsLeft, toPay * pointsPerYuan / 100);
            long usedIntegral = fee.get("integralSwitch").getAsBoolean() ? availableIntegral : 0;
            pointsLeft -= usedIntegral;
            toPay -= usedIntegral * 100 / pointsPerYuan;
            long usedBalance = fee.get("balanceSwitch").getAsBoolean() ? Math.min(balance, toPay) : 0;
            balance -= usedBalance;
            toPay -= usedBalance;

            JsonObject result = new JsonObject();
            result.addProperty("maxIntegral", usedIntegral);
            result.addProperty("availableIntegral", availableIntegral);
            result.addProperty("maxBalance", usedBalance);
            result.addProperty("availableVoucherCount", voucherCount);
            result.addProperty("maxVoucherFee", voucherFee);
            result.addProperty("realPrice", toPay);
            result.addProperty("freightFee", freightFee);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("itemsResult", results);
        answer.addProperty("totalIntegral", points);
        answer.addProperty("integralForOneYuan", pointsPerYuan);
        return answer;
    }

    /**
     * Makes the member's order from the body {"fees": [...], "groups": [[...], ...]}: the fee
     * requests of the order confirmation and their product groups (cart lines, in the order of the
     * requests' items). It is priced as priceFees prices it and goes to the member's address, to pay
     * (status 1); the answer is the order. A group that can't be delivered (express -1) makes no order.
     */
    private static Reply submitOrder(Request request) {
        JsonObject member = request.member();
        JsonElement body = request.bodyJson();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("groups") || !body.getAsJsonObject().has("fees")
                || body.getAsJsonObject().getAsJsonArray("fees").size() == 0) {
            throw HttpError.badRequest("body must be an object with fees (not empty) and groups");
        }
        if (!member.has("address")) {
            throw HttpError.badRequest("member " + member.get("id").getAsString() + " has no address");
        }
        DataStore store = request.store();
        JsonArray fees = body.getAsJsonObject().getAsJsonArray("fees");
        JsonArray groups = body.getAsJsonObject().getAsJsonArray("groups");
        JsonObject priced = priceFees(store, member.get("id").getAsString(), fees);
        long pointsPerYuan = priced.get("integralForOneYuan").getAsLong();
        JsonArray items = new JsonArray();
        long pay = 0, freight = 0, voucher = 0, balance = 0, integral = 0;
        String voucherId = "";
        for (int i = 0; i < fees.size(); i++) {
            JsonObject fee = fees.get(i).getAsJsonObject();
            // express -1: the group's freight template does not deliver to the member's zone
            if (fee.get("express").getAsInt() == -1) {
                throw HttpError.badRequest("group " + (i + 1) + " can't be delivered to zone " + fee.get("zoneCode").getAsInt());
            }
            JsonArray feeItems = fee.getAsJsonArray("items");
            for (int j = 0; j < feeItems.size(); j++) {
                JsonObject feeItem = feeItems.get(j).getAsJsonObject();
                JsonObject product = itemProduct(store, feeItem);
                JsonObject item = new JsonObject();
                item.add("productId", product.get("id"));
                item.add("count", feeItem.get("count"));
                item.addProperty("price", itemPrice(product, feeItem));
                item.add("title", product.get("title"));
                item.add("coverIcon", product.get("coverIcon"));
                item.add("customAttrKey", feeItem.get("customAttrKey"));
                item.add("customAttrInfo", groups.get(i).getAsJsonArray().get(j).getAsJsonObject().get("attrContent"));
                item.add("groupId", feeItem.get("groupId"));
                items.add(item);
            }
            JsonObject result = priced.getAsJsonArray("itemsResult").get(i).getAsJsonObject();
            pay += number(result, "realPrice");
            freight += number(result, "freightFee");
            voucher += number(result, "maxVoucherFee");
            balance += number(result, "maxBalance");
            integral += number(result, "maxIntegral") * 100 / pointsPerYuan;
            if (number(result, "maxVoucherFee") > 0) {
                voucherId = fee.get("voucherId").getAsString();
            }
        }

        long now = System.currentTimeMillis();
        String id = store.newId("order-");
        JsonObject address = member.getAsJsonObject("address");
        String title = items.get(0).getAsJsonObject().get("title").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.add("memberId", member.get("id"));
        order.addProperty("billNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id.substring("order-".length()));
        order.addProperty("status", 1);
        order.addProperty("hidden", false);
        order.addProperty("createdAt", now);
        order.addProperty("updatedAt", now);
        order.addProperty("title", items.size() > 1 ? title + " and more" : title);
        order.add("items", items);
        order.addProperty("totalPrice", pay + voucher + balance + integral);
        order.addProperty("freightFee", freight);
        order.addProperty("discountFee", 0);
        order.addProperty("voucherFee", voucher);
        order.addProperty("voucherId", voucherId);
        order.addProperty("balanceFee", balance);
        order.addProperty("integralActualFee", integral);
        order.addProperty("payPrice", pay);
        order.addProperty("payType", 0);
        order.addProperty("remarks", "");
        order.add("name", member.get("name"));
        order.add("tel", member.get("tel"));
        order.addProperty("street", address.get("street").getAsString() + ", " + address.get("building").getAsString());
        order.add("zoneCode", address.get("zoneCode"));
        order.add("receiverAddress", address.deepCopy());
        store.insert("orders", order);
        return Reply.json(order.deepCopy());
    }

    /**
     * The member's unused vouchers whose minPrice the goods of the body's items (a JSON array of fee
     * request items) reach, as the order fee counts them; a guest ("0") has none.
     */
    private static Reply vouchers(Request request) {
        JsonElement body = request.bodyJson();
        if (!body.isJsonArray()) {
            throw HttpError.badRequest("body must be a JSON array of items");
        }
        DataStore store = request.store();
        String memberId = memberId(request);
        long goods = 0;
        for (JsonElement itemElement : body.getAsJsonArray()) {
            JsonObject item = itemElement.getAsJsonObject();
            goods += itemGoods(itemProduct(store, item), item);
        }
        JsonArray vouchers = new JsonArray();
        for (JsonObject voucher : usableVouchers(store, memberId, goods)) {
            vouchers.add(voucher.deepCopy());
        }
        return Reply.json(vouchers);
    }

    /** The user id of the path, "0" for a guest; 404 for an unknown member. */
    private static String memberId(Request request) {
        String memberId = request.param("userId");
        if (!memberId.equals("0") && request.store().find("members", memberId) == null) {
            throw HttpError.notFound("no member " + memberId);
        }
        return memberId;
    }

    /** The product of a fee request item; 400 when there is none. */
    private static JsonObject itemProduct(DataStore store, JsonObject item) {
        JsonObject product = store.find("products", item.get("productId").getAsString());
        if (product == null) {
            throw HttpError.badRequest("no product " + item.get("productId"));
        }
        return product;
    }

    /** What an item's goods cost: its price times the count. */
    private static long itemGoods(JsonObject product, JsonObject item) {
        return itemPrice(product, item) * item.get("count").getAsInt();
    }

    /** What one piece of an item costs: the product's price, its panic price for a panic item. */
    private static long itemPrice(JsonObject product, JsonObject item) {
        boolean panic = item.has("panic") && item.get("panic").getAsBoolean() && product.has("panicPrice");
        return number(product, panic ? "panicPrice" : "price");
    }

    /** The member's unused vouchers whose minPrice goods of this cost reach. */
    private static List<JsonObject> usableVouchers(DataStore store, String memberId, long goods) {
        List<JsonObject> usable = new ArrayList<>();
        for (JsonObject voucher : store.list("vouchers")) {
            if (memberId.equals(voucher.get("memberId").getAsString()) && !voucher.get("used").getAsBoolean()
                    && number(voucher, "minPrice") <= goods) {
                usable.add(voucher);
            }
        }
        return usable;
    }

    /** The delivery address of the member of the session token; 404 when the member has none. */
    private static Reply address(Request request) {
        JsonElement address = request.member().get("address");
        if (address == null) {
            throw HttpError.notFound("no address for member " + request.member().get("id").getAsString());
        }
        return Reply.json(address.deepCopy());
    }

    /**
     * The freight of count pieces: nothing without a template, for a free one or when the template
     * has no mode of this express code; else the mode's fee table for the zone (a region table
     * covering it, or the default table): defaultFee for the first defaultCount pieces, incFee for
     * each incCount begun after them.
     */
    private static long freightFee(DataStore store, String freightId, int express, String zone, int count) {
        JsonObject freight = freightId == null || freightId.isEmpty() ? null : store.find("freights", freightId);
        if (freight == null || freight.get("free").getAsBoolean()) {
            return 0;
        }
        for (JsonElement modeElement : freight.getAsJsonArray("freightModes")) {
            JsonObject mode = modeElement.getAsJsonObject();
            if (mode.get("express").getAsInt() != express) {
                continue;
            }
            JsonObject table = mode.getAsJsonObject("defExpress");
            if (freight.get("regionSupport").getAsBoolean() && mode.has("expressTables")) {
                for (JsonElement tableElement : mode.getAsJsonArray("expressTables")) {
                    if (covers(tableElement.getAsJsonObject(), zone)) {
                        table = tableElement.getAsJsonObject();
                        break;
                    }
                }
            }
            long extra = Math.max(0, count - number(table, "defaultCount"));
            long steps = number(table, "incCount") > 0 ? (extra + number(table, "incCount") - 1) / number(table, "incCount") : 0;
            return number(table, "defaultFee") + steps * number(table, "incFee");
        }
        return 0;
    }

    /** Whether a fee table's zones cover a district code: "xx0000" is a province, "xxxx00" a city. */
    private static boolean covers(JsonObject table, String zone) {
        if (!table.has("zones") || zone.length() < 6) {
            return false;
        }
        for (JsonElement element : table.getAsJsonArray("zones")) {
            String covered = element.getAsString();
            if ((covered.endsWith("0000") && zone.startsWith(covered.substring(0, 2)))
                    || (covered.endsWith("00") && zone.startsWith(covered.substring(0, 4)))) {
                return true;
            }
        }
        return false;
    }

    /** The {typeId} slot as a known type's id; 404 otherwise. */
    private static int type(Request request) {
        Integer id = request.intParam("typeId");
        if (id == null || request.store().find("productTypes", String.valueOf(id)) == null) {
            throw HttpError.notFound("no product type " + request.param("typeId"));
        }
        return id;
    }

    private static int limit(Request request) {
        int limit = request.intQuery("limit", DEFAULT_LIMIT);
        if (limit > MAX_LIMIT) {
            throw HttpError.badRequest("limit must be at most " + MAX_LIMIT);
        }
        return limit;
    }

    /** The order text, where a leading '+' (ascending) is the same as none. */
    private static String order(Request request) {
        String order = request.query("order");
        if (order == null) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        for (String key : order.split(",")) {
            keys.add(key.trim().startsWith("+") ? key.trim().substring(1) : key.trim());
        }
        return String.join(",", keys);
    }

    private static long number(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
