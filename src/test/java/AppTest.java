/*
 * Runs the app under Robolectric against the local HTTP server from stubs/ApiServer and checks
 * what each screen shows. serve or noServer chooses the server through the api.server property.
 * waitFor advances both the network threads and the main looper. next, item and open move between
 * screens by polling for started activities and laid-out cells. Several tests set ActHome.allCats
 * directly so the home screen gets a known answer without going through the splash.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.app.*;
import activity.product.*;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sherlook.aghleshgh.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The app's jobs, run as its users run it, against the stubs/ server; start() is also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final String NO_SERVER = "اتصال به سرور برقرار نشد";

    /** Starts the stubs/ server with the given data file and points the app's setting at it. */
    static void serve(String dataFile) throws Exception {
        // Port 0 lets the system choose a free port, which is then read back into the property.
        // Each call starts another server.
        HttpServer server = ApiServer.start(dataFile, 0);
        System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void serveJson(String json) throws Exception {
        serve(Files.writeString(Files.createTempFile("data", ".json"), json).toString());
    }

    /** Nothing listens on port 1. */
    static void noServer() {
        System.setProperty("api.server", "http://127.0.0.1:1");
    }

    /** Runs the main looper and its clock until done holds, ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        // Sleeping gives Volley's own threads time to finish their requests, and idleFor runs the
        // main looper's posted callbacks and moves its clock forward; this repeats for 200 rounds
        // of 50 ms. If done never holds, the assertion fails the test.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    static <T extends Activity> T setup(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Activity launch(Intent intent) throws Exception {
        // The screen's class comes from the intent's component name, so any explicit intent the
        // app fires can be built and run.
        return setup(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Activity next(Activity activity) throws Exception {
        Intent[] intent = new Intent[1];
        // Robolectric only records a started activity, so this polls for it and then builds it;
        // the one-element array carries it out of the lambda.
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return launch(intent[0]);
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog has been shown or the latest one is closed, so
        // callers can simply compare text.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void pressDialogButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click handler and anything it posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(Activity activity, int grid, String name) throws Exception {
        RecyclerView recycler = activity.findViewById(grid);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView text = recycler.getChildAt(i).findViewById(R.id.txt_cat_name);
                // Only the cells laid out at that moment are checked; if two share the name, the
                // last one wins.
                found[0] = text.getText().toString().equals(name) ? recycler.getChildAt(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Activity open(Activity activity, int grid, String name) throws Exception {
        item(activity, grid, name).performClick();
        return next(activity);
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_app_title)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        serve("stubs/data.json");
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent from the package manager starts the app's entry screen, as a tap on
        // its icon would.
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = next(splash);
        assertTrue(splash.isFinishing() && home instanceof ActHome);
        // One cell's image must arrive from the server's /images/ path before the cells are
        // counted.
        ImageView image = item(home, R.id.recycler_view_cat, "کتاب").findViewById(R.id.img_cat);
        waitFor(() -> image.getDrawable() != null);
        RecyclerView grid = home.findViewById(R.id.recycler_view_cat);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Home shows: " + ((TextView) grid.getChildAt(i).findViewById(R.id.txt_cat_name)).getText());
        }
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void splashWithoutServerOffersARetryThatAsksAgain() throws Exception {
        noServer();
        Activity splash = setup(ActSplash.class, null);
        // Nothing listens on port 1, so the splash's first request fails and shows the retry
        // dialog.
        waitFor(() -> dialogMessage().equals(NO_SERVER));
        // The server starts before the button is pressed, so the retry succeeds and leads to the
        // home screen.
        serve("stubs/data.json");
        pressDialogButton();
        assertTrue(next(splash) instanceof ActHome);
        // A second splash is moved through pause, stop, restart, start and resume after a second
        // has passed, and it must still go on to the home screen.
        var left = Robolectric.buildActivity(ActSplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next(left.pause().stop().restart().start().resume().get()) instanceof ActHome);
    }

    @Test
    public void categoriesOpenTheirSubcategoriesAndLeavesTheirObjects() throws Exception {
        serve("stubs/data.json");
        Activity home = next(setup(ActSplash.class, null));
        Activity digital = open(home, R.id.recycler_view_cat, "کالای دیجیتال");
        assertEquals("کالای دیجیتال", title(digital));
        Activity phones = open(digital, R.id.recycler_view_sub_cat, "گوشی موبایل");
        assertTrue(phones instanceof ActSubCat);
        // A subcategory with no children opens ActProduct, whose first row is the name of its
        // first object.
        ListView iphones = open(phones, R.id.recycler_view_sub_cat, "آیفون").findViewById(R.id.list_products);
        assertEquals("iPhone 13", iphones.getAdapter().getItem(0));
        // home is still alive, so a second top-level category can be opened from it; this one
        // lists two objects straight away.
        ListView clothes = open(home, R.id.recycler_view_cat, "پوشاک").findViewById(R.id.list_products);
        assertEquals(2, clothes.getCount());
    }

    @Test
    public void homeLinksStartTheirScreens() {
        ActHome.allCats = "[]";
        ActHome home = setup(ActHome.class, null);
        home.findViewById(R.id.lin_guide).performClick();
        assertEquals(ActGuide.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lin_about_as).performClick();
        assertEquals(ActInfo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lin_telegram_chanel).performClick();
        Intent telegram = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://t.me/examplechannel", telegram.getAction() + " " + telegram.getData());
    }

    @Test
    public void statusAnswersShowTheirDialogs() throws Exception {
        // Status 0 must show the server's message after a fixed prefix; status 401 must show the
        // text from MyApp.showTokenInavid.
        ActHome.allCats = "{\"Status\": 0, \"Message\": \"down\"}";
        setup(ActHome.class, null);
        waitFor(() -> dialogMessage().equals("خطای سرور: down"));
        ActHome.allCats = "{\"Status\": 401}";
        setup(ActHome.class, null);
        waitFor(() -> dialogMessage().startsWith("اعتبار ورود شما"));
    }

    @Test
    public void leafWithoutObjectsShowsTheServersErrorAndWithoutServerARetry() throws Exception {
        serve("stubs/data.json");
        // Id 99 has no children, so a click posts its id. The stub holds no objects for it and
        // answers Status 0 with "no category 99".
        ActHome.allCats = "[{\"Id\": 99, \"Name\": \"a\", \"Image\": \"\", \"SubCat\": []}]";
        View leaf = item(setup(ActHome.class, null), R.id.recycler_view_cat, "a");
        leaf.performClick();
        waitFor(() -> dialogMessage().equals("خطای سرور: no category 99"));
        // The same cell is clicked again after the address is pointed at port 1, and this time the
        // retry dialog appears.
        noServer();
        leaf.performClick();
        waitFor(() -> dialogMessage().equals(NO_SERVER));
    }

    static void assertShowsMessage(Class<? extends Activity> screen, int text, String witch, String title) throws Exception {
        serve("stubs/data.json");
        // The expected text is read from the same data file, under "messages" and the key given as
        // witch.
        String message = new JSONObject(Files.readString(Paths.get("stubs/data.json"))).getJSONObject("messages").getString(witch);
        // The screen is stopped and restarted before it resumes, and it must still show the
        // message.
        Activity activity = Robolectric.buildActivity(screen).create().start().stop().restart().start().resume().get();
        waitFor(() -> ((TextView) activity.findViewById(text)).getText().toString().equals(message));
        assertEquals(title, title(activity));
        activity.findViewById(R.id.lin_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideShowsTheFirstMessage() throws Exception {
        assertShowsMessage(ActGuide.class, R.id.txt_app_guide, "1", "راهنمای اپلکیشن");
    }

    @Test
    public void aboutShowsTheSecondMessage() throws Exception {
        assertShowsMessage(ActInfo.class, R.id.txt_about_us, "2", "درباره اپلکیشن");
    }

    @Test
    public void messageStatusZeroShowsTheErrorAndNoServerARetry() throws Exception {
        // With no messages in the data, the stub answers status "0" with "no message 1", which
        // must appear as a server error.
        serveJson("{\"messages\": {}}");
        setup(ActGuide.class, null);
        waitFor(() -> dialogMessage().equals("خطای سرور: no message 1"));
        noServer();
        setup(ActInfo.class, null);
        waitFor(() -> dialogMessage().equals(NO_SERVER));
    }
}
