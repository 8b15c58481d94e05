// Stand-in for the app's REST server, written for this project: the common module's routes
// (ApiClient.CommonApi): categories, mall categories, the share domain, file upload and download.
// Data: stubs/server/data/common.json ("categories", "mallCategories", "domain", "files").
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CommonRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.get("categories/{id}", request -> category(request, "categories"));
        router.get("mallCategories/{id}", request -> category(request, "mallCategories"));
        router.get("domain", CommonRoutes::domain);
        router.post("files", CommonRoutes::upload);
        router.get("files/{name}", CommonRoutes::download);
    }

    private static Reply category(Request request, String collection) {
        JsonObject category = request.store().find(collection, request.param("id"));
        if (category == null) {
            throw HttpError.notFound("no category " + request.param("id"));
        }
        return Reply.json(category.deepCopy());
    }

    private static Reply domain(Request request) {
        JsonElement domain = request.store().value("domain");
        if (domain == null) {
            throw HttpError.notFound("no share domain");
        }
        return Reply.json(domain.deepCopy());
    }

    /** Stores the raw body under a fresh name; the extension follows the Content-Type. */
    private static Reply upload(Request request) {
        byte[] bytes = request.body();
        if (bytes.length == 0) {
            throw HttpError.badRequest("body is empty");
        }
        String contentType = request.contentType() == null ? "application/octet-stream" : request.contentType();
        String name = request.store().newId("upload-") + extension(contentType);
        request.store().putFile(name, contentType, bytes);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", request.baseUrl() + "files/" + name);
        return Reply.json(answer);
    }

    private static String extension(String contentType) {
        String type = contentType.toLowerCase();
        if (type.startsWith("image/png")) {
            return ".png";
        }
        if (type.startsWith("image/jpeg") || type.startsWith("image/jpg")) {
            return ".jpg";
        }
        if (type.startsWith("image/gif")) {
            return ".gif";
        }
        if (type.startsWith("image/webp")) {
            return ".webp";
        }
        return ".bin";
    }

    private static Reply download(Request request) {
        DataStore.StoredFile file = request.store().file(request.param("name"));
        if (file == null) {
            throw HttpError.notFound("no file " + request.param("name"));
        }
        return Reply.bytes(file.contentType, file.bytes);
    }
}
