// Stand-in for the shop's API server, which can't be had here: answers the three endpoints that the app
// calls (Category, CategoryObjects, CustomMessage) from the data file it is given, and serves the category
// images that lie beside that file. It listens on 127.0.0.1 only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    interface Answer {
        Object of(JSONObject data, String body, String host) throws JSONException;
    }

    /** Serves dataFile on 127.0.0.1:port (0 picks a free port) until the returned server is stopped. */
    public static HttpServer start(String dataFile, int port) throws IOException {
        Path data = Paths.get(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        answer(server, data, "/api/User/Category", (json, body, host) -> withImageUrls(json.get("categories"), host));
        answer(server, data, "/api/User/CategoryObjects", (json, body, host) -> {
            String id = formField(body, "id");
            JSONObject objects = json.getJSONObject("objects");
            return objects.has(id) ? objects.get(id) : new JSONObject().put("Status", 0).put("Message", "no category " + id);
        });
        answer(server, data, "/api/User/CustomMessage", (json, body, host) -> {
            JSONObject messages = json.getJSONObject("messages");
            String witch = new JSONObject(body).optString("Witch");
            return messages.has(witch)
                    ? new JSONObject().put("Status", "1").put("Message", messages.getString(witch))
                    : new JSONObject().put("Status", "0").put("Message", "no message " + witch);
        });
        server.createContext("/images/", exchange -> {
            Path image = data.resolveSibling(exchange.getRequestURI().getPath().substring(1)).normalize();
            send(exchange, Files.isRegularFile(image) ? 200 : 404, Files.isRegularFile(image) ? Files.readAllBytes(image) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static void answer(HttpServer server, Path data, String path, Answer answer) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, answer.of(json, body, host).toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, e.getMessage().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The data file names images by their path on this server; the answer gives their full address. */
    private static Object withImageUrls(Object categories, String host) throws JSONException {
        if (categories instanceof JSONArray) {
            JSONArray list = (JSONArray) categories;
            for (int i = 0; i < list.length(); i++) {
                JSONObject category = list.getJSONObject(i);
                category.put("Image", host + category.getString("Image"));
                withImageUrls(category.getJSONArray("SubCat"), host);
            }
        }
        return categories;
    }
}
