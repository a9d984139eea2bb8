import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the host does for the app in tests and in the start: the stubs/ server and the main looper. */
public class AppHost {

    /** Starts the stubs/ server on 127.0.0.1 with the given data file and points the app's setting at it. */
    public static HttpServer serve(String dataFile) throws IOException {
        HttpServer server = ApiServer.start(dataFile, 0);
        System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Serves data written out from the given JSON text. */
    public static HttpServer serveJson(String json) throws IOException {
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, json);
        return serve(file.toString());
    }

    /** Points the app at a port on this machine where nothing listens. */
    public static void noServer() {
        System.setProperty("api.server", "http://127.0.0.1:1");
    }

    /** Runs the main looper, with the clock, until done holds or ten seconds have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** Waits until the activity starts another and creates that one, as the system would. */
    public static Activity next(Activity activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return start(intent[0]);
    }

    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
