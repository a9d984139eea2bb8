// Stand-in for the shop's API server, which can't be had here: on 127.0.0.1 it answers the app's three
// endpoints from the data file that it is given, and serves the category images that lie beside that file.

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    interface Answer {
        Object of(JSONObject data, String body) throws JSONException;
    }

    /** Serves dataFile on 127.0.0.1:port (0 takes a free port). */
    public static HttpServer start(String dataFile, int port) throws IOException {
        Path data = Paths.get(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        answer(server, data, "/api/User/Category", (json, body) -> json.get("categories"));
        answer(server, data, "/api/User/CategoryObjects", (json, body) -> {
            Matcher field = Pattern.compile("(?:^|&)id=([^&]*)").matcher(body);
            String id = field.find() ? URLDecoder.decode(field.group(1), UTF_8) : "";
            JSONObject objects = json.getJSONObject("objects");
            return objects.has(id) ? objects.get(id) : new JSONObject().put("Status", 0).put("Message", "no category " + id);
        });
        answer(server, data, "/api/User/CustomMessage", (json, body) -> {
            JSONObject messages = json.getJSONObject("messages");
            String witch = new JSONObject(body).optString("Witch");
            return messages.has(witch)
                    ? new JSONObject().put("Status", "1").put("Message", messages.getString(witch))
                    : new JSONObject().put("Status", "0").put("Message", "no message " + witch);
        });
        server.createContext("/images/", exchange ->
                send(exchange, Files.readAllBytes(data.resolveSibling(exchange.getRequestURI().getPath().substring(1)))));
        server.start();
        return server;
    }

    private static void answer(HttpServer server, Path data, String path, Answer answer) {
        server.createContext(path, exchange -> {
            // The data file names images by their path here; an answer gives their whole address.
            String text = Files.readString(data).replace("\"/images/",
                    "\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/");
            try {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, answer.of(new JSONObject(text), new String(exchange.getRequestBody().readAllBytes(), UTF_8))
                        .toString().getBytes(UTF_8));
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            }
        });
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
