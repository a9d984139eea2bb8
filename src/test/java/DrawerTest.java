/*
 * Checks the home screen's navigation drawer for each login state written to the "user"
 * preferences that Assistant reads. home writes a state and then builds a fresh screen. drawnOpen
 * draws a frame so that the drawer's animation advances before its state is read.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activity.app.ActHome;
import activity.user.*;

import android.content.Context;
import android.graphics.*;
import android.view.Menu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.sherlook.aghleshgh.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The navigation drawer on the home screen, in each login state that the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static ActHome home(boolean logedIn, boolean registered) {
        // commit() writes synchronously, so the screen built right after it sees the new state.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLogedIn", logedIn)
                .putString("userToken", logedIn ? "token" : "").putBoolean("isRegistered", registered)
                .putString("userName", "Sara").putString("userLastName", "Karimi").commit();
        // The home screen gets an empty category array, as in AppTest.
        ActHome.allCats = "[]";
        return AppTest.setup(ActHome.class, null);
    }

    static NavigationView nav(ActHome home) {
        return home.findViewById(R.id.nav_view);
    }

    /** Draws a frame, so that the drawer's animation goes on, and tells whether the drawer is open. */
    static boolean drawnOpen(ActHome home) {
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    static void assertHeader(ActHome home, String name, boolean logedIn) {
        assertEquals(name, ((TextView) nav(home).getHeaderView(0).findViewById(R.id.txt_user_name)).getText().toString());
        // The login item is visible only when logged out, and the update item only when logged in.
        assertEquals(!logedIn, nav(home).getMenu().findItem(R.id.nav_login_register).isVisible());
        assertEquals(logedIn, nav(home).getMenu().findItem(R.id.nav_update_user).isVisible());
    }

    @Test
    public void headerAndItemsFollowTheLoginState() {
        assertHeader(home(true, true), "Sara Karimi", true);
        // Logged in but not registered shows a fixed placeholder instead of the stored name;
        // logged out shows a different one, even when registered.
        assertHeader(home(true, false), "نام وارد نشده", true);
        assertHeader(home(false, true), "کاربر وارد نشده", false);
    }

    @Test
    public void itemsOpenTheirScreensAndAskForLoginWhenLoggedOut() throws Exception {
        int[] items = {R.id.nav_login_register, R.id.nav_update_user, R.id.nav_Send_suggest, R.id.nav_Send_invite_sms, R.id.nav_boughtItems, R.id.nav_user_fancies};
        Class<?>[] screens = {ActLogin.class, ActRegister.class, ActMyTikets.class, ActSendSMS.class, ActUserBuys.class, ActFancy.class};
        ActHome in = home(true, true);
        for (int i = 0; i < items.length; i++) {
            ((DrawerLayout) in.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            nav(in).getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
            AppTest.waitFor(() -> !drawnOpen(in));
        }
        ActHome out = home(false, false);
        for (int i = 0; i < items.length; i++) {
            nav(out).getMenu().performIdentifierAction(items[i], 0);
            // When logged out, the first two items, login and register, open directly. The other
            // four start nothing and show a dialog whose positive button opens ActLogin.
            if (i >= 2) {
                assertNull(shadowOf(out).getNextStartedActivity());
                AppTest.pressDialogButton();
            }
            assertEquals((i < 2 ? screens[i] : ActLogin.class).getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuButtonOpensTheDrawerAndBackClosesItFirst() throws Exception {
        ActHome home = home(false, false);
        // The toolbar's home button opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        AppTest.waitFor(() -> drawnOpen(home));
        // The first back press closes the open drawer and leaves the screen running; only the
        // second press finishes it.
        home.onBackPressed();
        AppTest.waitFor(() -> !drawnOpen(home));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
