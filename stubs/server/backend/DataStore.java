// Stand-in for the app's REST server, written for this project: the server's data, in memory.
// Loaded from every *.json file of the data folder: each file is one JSON object whose arrays of
// objects are collections ("orders": [...]) and whose other members are single values
// ("domain": {...}). The text "${baseUrl}" in a file is replaced by the server's base URL, the
// string "${now}" by the load time in milliseconds (times that must stay ahead of the clock). The
// reserved member "files" preloads stored files: {"name": {"contentType": "...", "base64": "..."}}.
// Members whose name starts with "_" are comments and are skipped.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataStore {

    /** A stored file: its bytes and content type. */
    public static final class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonElement> values = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Set<String> uploaded = new LinkedHashSet<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();

    /** Reads every *.json file of dir (by name order); a name defined twice is an error. */
    static DataStore load(Path dir, String baseUrl) throws IOException {
        if (!Files.isDirectory(dir)) {
            throw new IOException("no data folder " + dir);
        }
        DataStore store = new DataStore();
        List<Path> paths = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
            for (Path path : stream) {
                paths.add(path);
            }
        }
        paths.sort(null);
        for (Path path : paths) {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace("${baseUrl}", baseUrl)
                    .replace("\"${now}\"", String.valueOf(System.currentTimeMillis()));
            JsonElement root;
            try {
                root = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                throw new IOException(path + ": not JSON: " + e.getMessage(), e);
            }
            if (!root.isJsonObject()) {
                throw new IOException(path + ": must hold one JSON object");
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                if (entry.getKey().startsWith("_")) {
                    continue;
                }
                store.add(path, entry.getKey(), entry.getValue());
            }
        }
        return store;
    }

    private void add(Path path, String name, JsonElement value) throws IOException {
        if (collections.containsKey(name) || values.containsKey(name)) {
            throw new IOException(path + ": '" + name + "' is already defined by another data file");
        }
        if (name.equals("files") && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> file : value.getAsJsonObject().entrySet()) {
                JsonObject spec = file.getValue().getAsJsonObject();
                files.put(file.getKey(), new StoredFile(spec.get("contentType").getAsString(),
                        Base64.getDecoder().decode(spec.get("base64").getAsString())));
            }
            values.put(name, value);
        } else if (value.isJsonArray()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : value.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    throw new IOException(path + ": '" + name + "' must hold JSON objects only");
                }
                list.add(element.getAsJsonObject());
            }
            collections.put(name, list);
        } else {
            values.put(name, value);
        }
    }

    /** The live records of a collection (created empty when the data has none). */
    public List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** Whether the data defines this collection. */
    public boolean hasCollection(String collection) {
        return collections.containsKey(collection);
    }

    /** The live record whose "id" is id (compared as text); null when none. */
    public JsonObject find(String collection, String id) {
        return findBy(collection, "id", id);
    }

    /** The first live record whose field, as text, equals value; null when none. */
    public JsonObject findBy(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject record : list(collection)) {
            JsonElement element = record.get(field);
            if (element != null && element.isJsonPrimitive() && element.getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    public void insert(String collection, JsonObject record) {
        list(collection).add(record);
    }

    /** Removes this very record (not an equal one); false when it is not in the collection. */
    public boolean remove(String collection, JsonObject record) {
        List<JsonObject> list = list(collection);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == record) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A single value of the data, e.g. "domain"; null when none. */
    public JsonElement value(String name) {
        return values.get(name);
    }

    /** A fresh id for a new record: prefix plus that prefix's counter, e.g. "comment-1". */
    public String newId(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix + n;
    }

    public void putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new StoredFile(contentType, bytes));
        uploaded.add(name);
    }

    /** A stored file (preloaded or uploaded); null when none. */
    public StoredFile file(String name) {
        return files.get(name);
    }

    /** The names of the files uploaded since the data was loaded, oldest first. */
    public List<String> uploadedNames() {
        return new ArrayList<>(uploaded);
    }
}
