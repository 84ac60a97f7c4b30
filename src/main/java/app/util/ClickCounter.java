/*
 * Keeps a running click total as the int "clicks" in a private SharedPreferences file, and reads 0
 * until it is first written.
 */
package app.util;

import android.content.Context;

/*
 * The stored click counter behind the ad gate.
 */
public class ClickCounter {
    public static int getClicks(Context context) {
        return context.getSharedPreferences("Mediamarathiring_Pref_clicks", Context.MODE_PRIVATE).getInt("clicks", 0);
    }

    public static void setClicks(Context context, int clicks) {
        context.getSharedPreferences("Mediamarathiring_Pref_clicks", Context.MODE_PRIVATE).edit().putInt("clicks", clicks).apply();
    }
}
