// Stand-in for the app's REST server, written for this project: the list query of the server's
// list routes. where is a JSON object of field conditions (all must hold): a plain value means
// equality; an object holds operators $ne, $in, $nin, $gt, $gte, $lt, $lte, $exists. A field may
// be a dotted path into nested objects. order is a comma list of fields, '-' first for descending.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class JsonQuery {

    private JsonQuery() {
    }

    /** Parses a where text (already URL-decoded); null or empty means no condition; 400 when bad. */
    public static JsonObject parseWhere(String where) {
        if (where == null || where.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element;
        try {
            element = new JsonParser().parse(where);
        } catch (RuntimeException e) {
            throw HttpError.badRequest("where is not JSON");
        }
        if (!element.isJsonObject()) {
            throw HttpError.badRequest("where must be a JSON object");
        }
        JsonObject object = element.getAsJsonObject();
        check(object);
        return object;
    }

    private static void check(JsonObject where) {
        for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
            if (condition.getKey().startsWith("$")) {
                throw HttpError.badRequest("unsupported operator " + condition.getKey());
            }
            JsonElement expected = condition.getValue();
            if (expected.isJsonObject() && isOperatorObject(expected.getAsJsonObject())) {
                for (Map.Entry<String, JsonElement> op : expected.getAsJsonObject().entrySet()) {
                    switch (op.getKey()) {
                        case "$in":
                        case "$nin":
                            if (!op.getValue().isJsonArray()) {
                                throw HttpError.badRequest(op.getKey() + " needs an array");
                            }
                            break;
                        case "$ne":
                        case "$gt":
                        case "$gte":
                        case "$lt":
                        case "$lte":
                        case "$exists":
                            break;
                        default:
                            throw HttpError.badRequest("unsupported operator " + op.getKey());
                    }
                }
            }
        }
    }

    private static boolean isOperatorObject(JsonObject object) {
        for (String key : object.keySet()) {
            if (key.startsWith("$")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the record meets every condition of where. */
    public static boolean matches(JsonObject record, JsonObject where) {
        for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
            JsonElement actual = field(record, condition.getKey());
            JsonElement expected = condition.getValue();
            if (expected.isJsonObject() && isOperatorObject(expected.getAsJsonObject())) {
                for (Map.Entry<String, JsonElement> op : expected.getAsJsonObject().entrySet()) {
                    if (!holds(op.getKey(), actual, op.getValue())) {
                        return false;
                    }
                }
            } else if (!equalsOrContains(actual, expected)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(String op, JsonElement actual, JsonElement operand) {
        switch (op) {
            case "$ne":
                return !equalsOrContains(actual, operand);
            case "$in":
                for (JsonElement candidate : operand.getAsJsonArray()) {
                    if (equalsOrContains(actual, candidate)) {
                        return true;
                    }
                }
                return false;
            case "$nin":
                for (JsonElement candidate : operand.getAsJsonArray()) {
                    if (equalsOrContains(actual, candidate)) {
                        return false;
                    }
                }
                return true;
            case "$exists":
                return (actual != null) == (operand.isJsonPrimitive() && operand.getAsBoolean());
            default: // $gt $gte $lt $lte: only between two numbers or two strings
                if (actual == null || !comparable(actual, operand)) {
                    return false;
                }
                int c = compareValues(actual, operand);
                return op.equals("$gt") ? c > 0 : op.equals("$gte") ? c >= 0 : op.equals("$lt") ? c < 0 : c <= 0;
        }
    }

    /** The value at a dotted path; null when any step is missing or JSON null. */
    public static JsonElement field(JsonObject record, String path) {
        JsonElement current = record;
        for (String step : path.split("\\.")) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(step);
        }
        return current == null || current.isJsonNull() ? null : current;
    }

    /** Equality, numbers by value; an array field matches when one of its elements is equal. */
    private static boolean equalsOrContains(JsonElement actual, JsonElement expected) {
        if (actual == null || expected == null || expected.isJsonNull()) {
            return (actual == null) == (expected == null || expected.isJsonNull());
        }
        if (same(actual, expected)) {
            return true;
        }
        if (actual.isJsonArray() && !expected.isJsonArray()) {
            for (JsonElement element : actual.getAsJsonArray()) {
                if (same(element, expected)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (isNumber(a) && isNumber(b)) {
            return compareValues(a, b) == 0;
        }
        return a.equals(b);
    }

    private static boolean isNumber(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    private static boolean isString(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }

    private static boolean comparable(JsonElement a, JsonElement b) {
        return (isNumber(a) && isNumber(b)) || (isString(a) && isString(b));
    }

    /** Order of two values: missing first, then booleans, numbers, strings, anything else. */
    private static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 1:
                return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
            case 2:
                return new BigDecimal(a.getAsString()).compareTo(new BigDecimal(b.getAsString()));
            case 3:
                return a.getAsString().compareTo(b.getAsString());
            default:
                return 0;
        }
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
        }
        return 4;
    }

    /** The comparator for an order text such as "-createdAt,billNum"; null or empty keeps data order. */
    public static Comparator<JsonObject> comparator(String order) {
        Comparator<JsonObject> result = (a, b) -> 0;
        if (order == null) {
            return result;
        }
        for (String key : order.split(",")) {
            String field = key.trim();
            if (field.isEmpty()) {
                continue;
            }
            boolean descending = field.startsWith("-");
            final String name = descending ? field.substring(1) : field;
            Comparator<JsonObject> one = (a, b) -> compareValues(field(a, name), field(b, name));
            result = result.thenComparing(descending ? one.reversed() : one);
        }
        return result;
    }

    /**
     * Filters, sorts (stable) and pages records: {"count": <all matches>, "results": [copies of the
     * page]}.
     */
    public static JsonObject page(List<JsonObject> records, JsonObject where, String order, int skip, int limit) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject record : records) {
            if (matches(record, where)) {
                matches.add(record);
            }
        }
        matches.sort(comparator(order));
        JsonArray results = new JsonArray();
        for (int i = skip; i < matches.size() && i < (long) skip + limit; i++) {
            results.add(matches.get(i).deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", matches.size());
        answer.add("results", results);
        return answer;
    }
}
