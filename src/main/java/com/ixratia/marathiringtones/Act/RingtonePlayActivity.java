/*
 * Swipes through the static ringtoneList one card at a time and lets the menu add the visible
 * ringtone to favorites or remove it. The list must be filled before the activity starts, and the
 * tapped index arrives as the position extra. onCreate drops rows without a URL, wraps
 * RingtonePlayAdapter in an InfiniteScrollAdapter and jumps to that index. An item-changed
 * listener keeps position on the real list index of the card in view, which onOptionsItemSelected
 * relies on. onDestroy stops whatever the adapter is playing.
 */
package com.ixratia.marathiringtones.Act;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ringtone;
import app.ringtone.adapter.RingtonePlayAdapter;
import app.util.FavoritesManager;

import com.ixratia.marathiringtones.R;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * Plays the ringtones of the list it was opened from, one card at a time, in an endless scroller.
 */
public class RingtonePlayActivity extends AppCompatActivity {
    /**
     * Static and shared by every instance; onCreate and the favorite removal change this list in
     * place rather than copying it.
     */
    public static List<Ringtone> ringtoneList = new ArrayList<>();
    /**
     * Static so the menu handler can map adapter positions back to list indexes and refresh after
     * a removal.
     */
    public static InfiniteScrollAdapter adapter;
    public DiscreteScrollView scrollView;
    /**
     * 2 when opened from the favorites list, where the menu item removes instead of adds.
     */
    public int type;
    /**
     * Real 0-based index into ringtoneList of the card on screen; it starts as the position extra
     * and follows every swipe.
     */
    public int position;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_play);
        // enable the up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Any value other than 2, including the default 1, makes the menu item add a favorite.
        type = getIntent().getIntExtra("type", 1);
        position = getIntent().getIntExtra("position", 0);

        scrollView = findViewById(R.id.playscroller);
        scrollView.setOrientation(DSVOrientation.HORIZONTAL);
        // A list's loading row has no URL. It is the last entry, so no position shifts.
        for (int i = ringtoneList.size() - 1; i >= 0; i--) {
            if (ringtoneList.get(i).ringtoneUrl == null) {
                ringtoneList.remove(i);
            }
        }
        adapter = new InfiniteScrollAdapter<>(new RingtonePlayAdapter(ringtoneList, this, this));
        scrollView.setAdapter(adapter);
        // Start in the middle of the endless list, on the card of the tapped ringtone.
        int middle = adapter.getItemCount() / 2;
        // getRealPosition(middle) is the middle item's offset within one copy of the list, so
        // subtracting it lands on the start of a copy and adding position reaches the tapped card.
        // For example, if middle were 1002 over 4 rows, its real position is 2, so a tapped index
        // of 3 scrolls to 1002 - 2 + 3 = 1003.
        scrollView.scrollToPosition(middle - adapter.getRealPosition(middle) + position);
        scrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // Converts the endless adapter index back to the index in ringtoneList that the
                // menu actions use.
                position = adapter.getRealPosition(adapterPosition);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is held statically by the adapter, so it is stopped here to keep audio from
        // outliving the screen.
        RingtonePlayAdapter.stopPlayback();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_favorite) {
            return super.onOptionsItemSelected(item);
        }
        if (type == 2) {
            // Covers an empty list after earlier removals; the press still counts as handled.
            if (position >= ringtoneList.size()) {
                return true;
            }
            // The favorites store is told the index, not the ringtone, and is updated before the
            // local list so both still agree on what that index means.
            new FavoritesManager().removeFavorite(this, position);
            ringtoneList.remove(position);
            // Refreshes the endless wrapper so the removed card no longer shows.
            adapter.notifyDataSetChanged();
        } else {
            new FavoritesManager().addFavorite(this, ringtoneList.get(position));
        }
        return true;
    }
}
