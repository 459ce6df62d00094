/*
 * Stand-in for the app's GraphQL server at https://graph.app.example, which can't be had here.
 * It answers POST /graphql for the 13 operations the app's services name (by the operation name in
 * the posted query) from the data files in stubs/server/data, which the build puts on the test class
 * path under stubs/, and serves GET /media/<file>: the placeholder images and the video the data
 * names. Lists are paged with a next cursor that is null on the last page; an unknown id answers
 * data null with an error. Only the fields the query selects are returned.
 * It binds 127.0.0.1 on a free port; tests and the start command point the app at it by setting
 * the system property storiesedit.baseUrl to url.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Items on each page of a paged list. */
    static final int PAGE_SIZE = 4;

    private static final Pattern OPERATION = Pattern.compile("(?:query|mutation)\\s+(\\w+)");

    /** The server's address, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public final String url;

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject settings;
    private final JsonArray collections;
    private final JsonArray categories;
    private final JsonArray templates;
    private final JsonArray stickers;
    private final JsonArray stickerCategories;
    private final JsonArray stickerCollections;

    private StubServer(HttpServer server) throws IOException {
        this.server = server;
        this.url = "http://127.0.0.1:" + server.getAddress().getPort();
        settings = data("settings").getAsJsonObject();
        collections = data("collections").getAsJsonArray();
        categories = data("categories").getAsJsonArray();
        templates = data("templates").getAsJsonArray();
        stickers = data("stickers").getAsJsonArray();
        stickerCategories = data("sticker_categories").getAsJsonArray();
        stickerCollections = data("sticker_collections").getAsJsonArray();
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubServer stub = new StubServer(http);
        http.createContext("/graphql", stub::graphql);
        http.createContext("/media/", stub::media);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement data(String name) throws IOException {
        String text = new String(resource(name + ".json"), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{BASE}", url));
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubs/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        byte[] body = name.contains("..") ? null : resource("media/" + name);
        if (body == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", body);
        }
    }

    private void graphql(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String query = request.get("query").getAsString();
        JsonObject variables = request.has("variables") && request.get("variables").isJsonObject()
                ? request.getAsJsonObject("variables") : new JsonObject();
        Matcher operation = OPERATION.matcher(query);
        JsonObject response = new JsonObject();
        try {
            JsonObject result = answer(operation.find() ? operation.group(1) : "", variables);
            response.add("data", project(result, selection(query)));
        } catch (NotFound notFound) {
            JsonObject error = new JsonObject();
            error.addProperty("message", notFound.getMessage());
            JsonObject extensions = new JsonObject();
            extensions.addProperty("code", "NOT_FOUND");
            error.add("extensions", extensions);
            JsonArray errors = new JsonArray();
            errors.add(error);
            response.add("data", JsonNull.INSTANCE);
            response.add("errors", errors);
        }
        send(exchange, 200, "application/json", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String operation, JsonObject variables) throws NotFound {
        String id = string(variables, "id");
        String next = string(variables, "next");
        switch (operation) {
            case "GetServerSettings":
                return field("settings", settings);
            case "GetCategories": {
                JsonArray list = new JsonArray();
                for (JsonElement category : categories) list.add(withTemplates(category.getAsJsonObject(), "category", null));
                return field("categories", field("data", list));
            }
            case "GetCategoryById":
                return field("category", withTemplates(find(categories, "uuid", id, "category"), "category", next));
            case "GetFeaturedContent": {
                JsonObject featured = new JsonObject();
                featured.add("featured", field("data", filter(collections, c -> c.get("featured").getAsBoolean())));
                featured.add("notFeatured", field("data", filter(collections, c -> !c.get("featured").getAsBoolean())));
                JsonArray featuredCategories = filter(categories, c -> c.get("featured").getAsInt() == 1);
                featured.add("featuredCategory", featuredCategories.size() == 0 ? JsonNull.INSTANCE
                        : withTemplates(featuredCategories.get(0).getAsJsonObject(), "category", null));
                return featured;
            }
            case "GetCollections":
                return field("collections", page(collections, next));
            case "GetCollectionById":
                return field("collection", withTemplates(find(collections, "uuid", id, "collection"), "collection", next));
            case "GetTemplateById":
                return field("template", resolve(find(templates, "uuid", id, "template"), collections, categories));
            case "GetStickers":
                return field("stickers", page(resolveAll(stickers, stickerCollections, stickerCategories), next));
            case "GetSticker":
                return field("sticker", resolve(find(stickers, "id", id, "sticker"), stickerCollections, stickerCategories));
            case "GetStickerCollection":
                return field("stickerCollection", withOwnStickers(find(stickerCollections, "id", id, "sticker collection")));
            case "GetStickerCollections": {
                JsonArray list = new JsonArray();
                for (JsonElement collection : stickerCollections) list.add(withOwnStickers(collection.getAsJsonObject()));
                return field("stickerCollections", page(list, next));
            }
            case "GetStickerCategory":
                return field("stickerCategory", withStickers(find(stickerCategories, "id", id, "sticker category"), next));
            case "GetStickerCategories": {
                JsonArray list = new JsonArray();
                for (JsonElement category : stickerCategories) list.add(withStickers(category.getAsJsonObject(), null));
                return field("stickerCategories", page(list, next));
            }
            default:
                throw new NotFound("Unknown operation " + operation);
        }
    }

    /** A copy of a category or collection whose templates field is the page of its templates at next. */
    private JsonObject withTemplates(JsonObject owner, String key, String next) {
        String uuid = string(owner, "uuid");
        JsonObject copy = owner.deepCopy();
        JsonArray owned = filter(templates, t -> uuid.equals(string(t, key)));
        copy.add("templates", page(resolveAll(owned, collections, categories), next));
        return copy;
    }

    /** A copy of a sticker collection whose stickers field lists all its stickers. */
    private JsonObject withOwnStickers(JsonObject collection) {
        String collectionId = string(collection, "id");
        JsonObject copy = collection.deepCopy();
        JsonObject list = field("data", resolveAll(filter(stickers, s -> collectionId.equals(string(s, "collection"))), stickerCollections, stickerCategories));
        list.add("next", JsonNull.INSTANCE);
        copy.add("stickers", list);
        return copy;
    }

    private JsonObject withStickers(JsonObject category, String next) {
        String categoryId = string(category, "id");
        JsonObject copy = category.deepCopy();
        JsonArray owned = filter(stickers, s -> categoryId.equals(string(s, "category")));
        copy.add("stickers", page(resolveAll(owned, stickerCollections, stickerCategories), next));
        return copy;
    }

    private static JsonArray resolveAll(JsonArray items, JsonArray collectionsOf, JsonArray categoriesOf) {
        JsonArray resolved = new JsonArray();
        for (JsonElement item : items) resolved.add(resolve(item.getAsJsonObject(), collectionsOf, categoriesOf));
        return resolved;
    }

    /** A copy of a data item whose collection and category ids are replaced by those objects. */
    private static JsonObject resolve(JsonObject item, JsonArray collectionsOf, JsonArray categoriesOf) {
        JsonObject resolved = item.deepCopy();
        for (String key : new String[]{"collection", "category"}) {
            String reference = string(item, key);
            for (JsonElement owner : key.equals("collection") ? collectionsOf : categoriesOf) {
                JsonObject candidate = owner.getAsJsonObject();
                if (reference != null && (reference.equals(string(candidate, "uuid")) || reference.equals(string(candidate, "id")))) {
                    resolved.add(key, candidate);
                }
            }
        }
        return resolved;
    }

    /** The page of items that starts at the cursor next (null or "" for the first page). */
    private static JsonObject page(JsonArray items, String next) {
        int from = next == null || next.isEmpty() ? 0 : Integer.parseInt(next);
        int to = Math.min(from + PAGE_SIZE, items.size());
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) data.add(items.get(i));
        JsonObject page = field("data", data);
        page.add("next", to < items.size() ? new JsonPrimitive(String.valueOf(to)) : JsonNull.INSTANCE);
        return page;
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) if (keep.test(item.getAsJsonObject())) kept.add(item);
        return kept;
    }

    private static JsonObject find(JsonArray items, String key, String id, String kind) throws NotFound {
        for (JsonElement item : items) {
            if (id != null && id.equals(string(item.getAsJsonObject(), key))) return item.getAsJsonObject();
        }
        throw new NotFound("No " + kind + " with id " + id);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static JsonObject field(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /** The query's selection set: each field name with its own selection, or null for a leaf. */
    static Map<String, Object> selection(String query) {
        String text = query.replaceAll("#[^\n]*", "");
        int[] at = {text.indexOf('{')};
        return selectionSet(text, at);
    }

    private static Map<String, Object> selectionSet(String text, int[] at) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String field = null;
        at[0]++;
        while (true) {
            char c = text.charAt(at[0]);
            if (Character.isLetterOrDigit(c) || c == '_') {
                int start = at[0];
                while (Character.isLetterOrDigit(text.charAt(at[0])) || text.charAt(at[0]) == '_') at[0]++;
                field = text.substring(start, at[0]);
                fields.put(field, null);
            } else if (c == '(') {
                at[0] = text.indexOf(')', at[0]) + 1;
            } else if (c == '{') {
                fields.put(field, selectionSet(text, at));
            } else if (c == '}') {
                at[0]++;
                return fields;
            } else {
                at[0]++;
            }
        }
    }

    /** Keeps only the selected fields of value; a selected field the data lacks is left out. */
    @SuppressWarnings("unchecked")
    private static JsonElement project(JsonElement value, Map<String, Object> selection) {
        if (selection == null || !(value.isJsonObject() || value.isJsonArray())) return value;
        if (value.isJsonArray()) {
            JsonArray projected = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) projected.add(project(item, selection));
            return projected;
        }
        JsonObject projected = new JsonObject();
        for (Map.Entry<String, Object> field : selection.entrySet()) {
            JsonElement fieldValue = value.getAsJsonObject().get(field.getKey());
            // A selected field that the data lacks is dropped here. A GraphQL server, by contrast,
            // puts every selected field in the response, as null when it has no value.
            if (fieldValue != null) projected.add(field.getKey(), project(fieldValue, (Map<String, Object>) field.getValue()));
        }
        return projected;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
