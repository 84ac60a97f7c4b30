package c.e.b.b.g.a;

import android.content.Context;

/*
 * The stored click counter behind the ad gate.
 */
public class jd {
    public static int a(Context context) {
        return context.getSharedPreferences("Mediamarathiring_Pref_clicks", Context.MODE_PRIVATE).getInt("clicks", 0);
    }

    public static void a(Context context, int clicks) {
        context.getSharedPreferences("Mediamarathiring_Pref_clicks", Context.MODE_PRIVATE).edit().putInt("clicks", clicks).apply();
    }
}
