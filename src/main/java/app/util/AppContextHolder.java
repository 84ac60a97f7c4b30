/*
 * Keeps a static app Context and reads the saved user id from private preferences; appContext must
 * be set before getUserId, which returns an empty string when no id is stored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppContextHolder {
    public static Context appContext;


    public static String getUserId() {
        SharedPreferences prefs = appContext.getSharedPreferences("Mediamarathiring_Pref_appname_prefs", Context.MODE_PRIVATE);
        return prefs.getString("USERID", "");
    }


}
