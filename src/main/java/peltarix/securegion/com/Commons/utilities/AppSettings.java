/*
 * Keeps the signed-in user's details in one private SharedPreferences file: loadSettings builds an
 * object from it, callers change the public fields, and save writes all seven back at once. The
 * keys in both methods must match field by field, or a saved value will read back as "".
 */
package peltarix.securegion.com.Commons.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's saved details. Every field is "" when unset, never null.
 */
public class AppSettings {

    /**
     * Name of the preferences file; changing it leaves earlier saved values unread.
     */
    private static final String PREFERENCES = "AppSettings";

    public String email = "";
    public String password = "";
    public String token = "";
    public String roles = "";
    public String uid = "";
    public String name = "";
    public String userImageUrl = "";

    /**
     * Each key missing from the file reads as "", so a fresh install yields an object whose fields
     * are all empty.
     */
    public static AppSettings loadSettings(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        AppSettings settings = new AppSettings();
        settings.email = preferences.getString("email", "");
        settings.password = preferences.getString("password", "");
        settings.token = preferences.getString("token", "");
        settings.roles = preferences.getString("roles", "");
        settings.uid = preferences.getString("uid", "");
        settings.name = preferences.getString("name", "");
        settings.userImageUrl = preferences.getString("userImageUrl", "");
        return settings;
    }

    /**
     * Writes every field, so a field left at "" replaces what was stored; apply writes to disk
     * later, but the in-memory preferences change at once, so a loadSettings right after sees the
     * new values.
     */
    public void save(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("email", email)
                .putString("password", password)
                .putString("token", token)
                .putString("roles", roles)
                .putString("uid", uid)
                .putString("name", name)
                .putString("userImageUrl", userImageUrl)
                .apply();
    }
}
