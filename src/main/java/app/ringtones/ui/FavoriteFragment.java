/*
 * Builds the favorites screen from the ringtones saved through FavoritesManager, read once when
 * the view is created. If any favorites exist, they fill a one-column grid through a
 * FavoriteAdapter, but only when the network is available; offline the adapter is still attached
 * with no items and a toast asks for a connection. With no favorites, or if setup throws, the
 * empty-state layout is shown instead.
 */
package app.ringtones.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.adapter.FavoriteAdapter;
import app.model.Ringtone;
import app.util.FavoritesManager;
import app.util.NetworkUtils;

import com.ixratia.marathiringtones.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {

    public RecyclerView recyclerView;
    public FavoriteAdapter adapter;
    public LinearLayoutManager layoutManager;
    public List<Ringtone> favorites = new ArrayList<>();
    public FavoritesManager favoriteStore;
    public LinearLayout emptyLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite_ring, container, false);

        // A fresh FavoritesManager is created on each view creation, and the favorites are read
        // through it using the host activity.
        favoriteStore = new FavoritesManager();

        favorites = favoriteStore.getFavorites(getActivity());
        emptyLayout = view.findViewById(R.id.nosavedll);
        // The empty-state layout starts hidden and becomes visible only in the no-favorites branch
        // or the exception handler.
        emptyLayout.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.main_recycler);
        try {
            if (favorites.size() != 0 && favorites != null && !favorites.isEmpty()) {
                emptyLayout.setVisibility(View.GONE);
                adapter = new FavoriteAdapter(getActivity(), getActivity(), 2);

                // A span count of 1 makes the grid lay items out in a single column, like a
                // vertical list.
                layoutManager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    adapter.addRingtones(favorites);
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                }
                // The adapter is attached in both network cases, so offline the list is present
                // but empty.
                recyclerView.setAdapter(adapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "1", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception during setup falls back to the same empty-state view as having no
            // favorites.
            emptyLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
