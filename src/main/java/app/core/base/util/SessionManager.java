package app.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's data, as the API returned it, kept in SharedPreferences. An empty value
 * means logged out.
 */
public class SessionManager {

    public static final String PREFS = "session";
    public static final String KEY_USER_INFO = "user_info";
    public SharedPreferences preferences;

    private SessionManager(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS,Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public void saveUserInfo(String userInfo) {
        preferences.edit().putString(KEY_USER_INFO,userInfo).apply();
    }

    public String getUserInfo() {
        return preferences.getString(KEY_USER_INFO,"");
    }
}
