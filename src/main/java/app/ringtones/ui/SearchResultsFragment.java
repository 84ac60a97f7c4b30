/*
 * Shows ringtones matching SearchRingActivity.searchString, fetched page by page with
 * RingtoneApi.searchRingtones. onCreateView builds the list and the api, then calls loadFirstPage
 * if the network is up and shows the error layout otherwise. The reload button calls loadFirstPage
 * again through retry. A reported total of zero reveals the no-result layout. currentPage,
 * totalPages, loadingMore and lastPageReached are the paging state that loadNextPage reads and
 * updates, and the list carries a PagingScrollListener built on EndlessScrollListener.
 */
package app.ringtones.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixratia.marathiringtones.Act.HomeMainActivity;
import com.ixratia.marathiringtones.Act.SearchRingActivity;
import com.ixratia.marathiringtones.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import app.model.Ringtone;
import app.model.RingtoneResponse;
import app.network.ApiClient;
import app.network.EndlessScrollListener;
import app.network.RingtoneApi;
import app.ringtone.adapter.RingtoneAdapter;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {

    /**
     * Holds only the most recent reply's ringtones; the adapter keeps the accumulated list.
     */
    public List<Ringtone> items = new ArrayList<>();
    public int currentPage = 1, totalPages, totalCount;
    /**
     * Static, so the page count from the latest first-page reply is readable through the class.
     */
    public static int lastPage = 1;
    public LinearLayoutManager layoutManager;
    public RingtoneApi api;
    public LinearLayout errorLayout,noResultLayout;
    public Button reloadButton;
    public RingtoneAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Requests currentPage as it stands and appends the returned items to the adapter. It neither
     * resets currentPage nor clears the adapter.
     */
    public final void loadFirstPage() {

        Log.d("MainActivity", "loadFirstPagessss: ");
        HomeMainActivity.loadingBar.setVisibility(View.VISIBLE);
        // searchString is a static field read when the request starts, so the query is whatever
        // that field holds at that moment.
        api.searchRingtones("YOUR_API_KEY", SearchRingActivity.searchString, currentPage).enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                Log.e("RESPONSE bxd", response + "");
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                totalCount = extractTotalCount(SearchResultsFragment.this, response);
                // Same arithmetic as the home list: 25 results give 3 pages, 20 give 2, 0 give 1.
                totalPages = (totalCount - 1) / 10;
                totalPages++;
                items = getItems(response);
                adapter.addItems(items);

                HomeMainActivity.loadingBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                lastPage = totalPages;
                // The reported total, not the length of the returned list, decides whether to show
                // the no-result layout. Only onCreateView hides that layout.
                if (getTotalCount(response)==0) noResultLayout.setVisibility(View.VISIBLE);
                // The loading footer is shown only when more pages follow.
                if (currentPage < totalPages) {
                    adapter.showProgress();
                } else {
                    lastPageReached = true;
                }

            }

            // On failure the loading layout gives way to the error layout and its reload button.
            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                t.printStackTrace();
                HomeMainActivity.loadingBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests currentPage as it stands and appends that page. Its failure path decrements
     * currentPage, so it expects the caller to have advanced currentPage first. A reply with no
     * body also takes the failure path.
     */
    public final void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + currentPage);
        api.searchRingtones("YOUR_API_KEY", SearchRingActivity.searchString, currentPage).enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // As in the home list, the last adapter item is removed before the new page is
                // appended.
                adapter.removeLastItem();
                loadingMore = false;
                items = getItems(response);
                adapter.addItems(items);
                // Paging ends once currentPage reaches totalPages.
                if (currentPage < totalPages) adapter.showProgress();
                else lastPageReached = true;
            }

            // The page is stepped back and the footer stays, so scrolling to it asks again.
            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                t.printStackTrace();
                currentPage--;
                loadingMore = false;
                Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
            }
        });
    }




    public boolean loadingMore = false;


    /**
     * Set once a reply arrives with currentPage at or past totalPages.
     */
    public boolean lastPageReached = false;

    /**
     * body() is null for a non-2xx reply, which onResponse hands to onFailure before this or
     * getItems reads it.
     */
    public final int getTotalCount(Response<RingtoneResponse> response) {
        return response.body().totalRingtones;
    }

    /**
     * Static helper that forwards to getTotalCount on the given instance.
     */
    public static int extractTotalCount(SearchResultsFragment searchResultsFragment, Response<RingtoneResponse> response) {
        return searchResultsFragment.getTotalCount(response);
    }

    public final List<Ringtone> getItems(Response<RingtoneResponse> response) {
        return response.body().ringtones;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_searched_ring, container, false);

        errorLayout = rootView.findViewById(R.id.layoutError);
        reloadButton = rootView.findViewById(R.id.btnReload);
        noResultLayout = rootView.findViewById(R.id.nosearchfoundll);

        // Hidden at the start; only a zero total from loadFirstPage shows it.
        noResultLayout.setVisibility(View.GONE);

        currentPage = 1;
        FrameLayout ringtonesFrameLayout = rootView.findViewById(R.id.videosframelayout);
        recyclerView = rootView.findViewById(R.id.main_recycler);
        adapter = new RingtoneAdapter(getActivity(), getActivity(), 1);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
        // The listener is given the same layoutManager that the list uses.
        recyclerView.addOnScrollListener(new PagingScrollListener(layoutManager));
        api = ApiClient.getRetrofit().create(RingtoneApi.class);

        // Shown before the network check. It is hidden in the no-network branch and by either
        // callback of loadFirstPage.
        HomeMainActivity.loadingBar.setVisibility(View.VISIBLE);
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            loadFirstPage();
        } else {
            HomeMainActivity.loadingBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

            Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();

        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry(SearchResultsFragment.this);
            }
        });

        return rootView;
    }

    /**
     * Calls loadFirstPage with currentPage and the adapter left as they are.
     */
    public static void retry(SearchResultsFragment searchResultsFragment) {
        searchResultsFragment.loadFirstPage();
    }

    /**
     * Pages the results of the fragment it belongs to.
     */
    public class PagingScrollListener extends EndlessScrollListener {
        /**
         * Set at construction to the enclosing fragment, the same instance as
         * SearchResultsFragment.this.
         */
        public final SearchResultsFragment outer = SearchResultsFragment.this;

        public PagingScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }
    }
}
