/*
 * Keeps the user's favourite ringtones as one Gson JSON array in a private SharedPreferences
 * entry. Each add or remove reads the whole list through getFavorites, changes it in memory, shows
 * a toast and writes the whole list back through saveFavorites.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.model.Ringtone;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {
    public void saveFavorites(Context context, List<Ringtone> favorites) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;

        pref = context.getSharedPreferences("Mediamarathiring_Pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString("Mediamarathiring_Pref_Favorite", jsonFavorites);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getFavorites already sees the new list.
        editor.apply();
    }

    public void addFavorite(Context context, Ringtone ringtone) {
        List<Ringtone> favorites = getFavorites(context);
        // getFavorites returns null before anything has been saved, so the first add starts a new
        // list.
        if (favorites == null)
            favorites = new ArrayList<Ringtone>();
        favorites.add(ringtone);
        Toast.makeText(context,"Added to Collection",Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }

    /**
     * position indexes the stored list in saved order; nothing happens when no list is saved, and
     * an index outside the list throws from remove before anything is written.
     */
    public void removeFavorite(Context context, int position) {
        ArrayList<Ringtone>  favorites = getFavorites(context);
        if (favorites != null) {
            favorites.remove(position);
            Toast.makeText(context,"Removed from Collection",Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public ArrayList<Ringtone> getFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Mediamarathiring_Pref", Context.MODE_PRIVATE);

        // Gives null rather than an empty list when the key was never written.
        if (!prefs.contains("Mediamarathiring_Pref_Favorite"))
            return null;
        Gson gson = new Gson();

        String jsonFavorites = prefs.getString("Mediamarathiring_Pref_Favorite", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Ringtone
        // objects instead of plain maps.
        Type type = new TypeToken<ArrayList<Ringtone>>()
        {

        }
                .getType();

        return gson.fromJson(jsonFavorites, type);
    }

}
