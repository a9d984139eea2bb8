/*
 * Reads the user's login state from the private "user" preferences. A missing key gives false or
 * an empty string, meaning a logged-out, unregistered user with no name. DrawerTest writes these
 * same keys to set up each state.
 */
package tool;

import android.content.Context;
import android.content.SharedPreferences;

public class Assistant {

    private final SharedPreferences preferences;

    public Assistant(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean getIsLogedIn() {
        return preferences.getBoolean("isLogedIn", false);
    }

    public String getUserToken() {
        return preferences.getString("userToken", "");
    }

    public boolean getIsRegistered() {
        return preferences.getBoolean("isRegistered", false);
    }

    public String getUserName() {
        return preferences.getString("userName", "");
    }

    public String getUserLastName() {
        return preferences.getString("userLastName", "");
    }
}
