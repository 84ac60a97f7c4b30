/*
 * Asks for the next page of results once a RecyclerView list is scrolled to its end. It casts
 * itself to SearchResultsFragment.PagingScrollListener to reach the owning fragment, whose flags
 * gate the request and whose page counter and loader it drives.
 */
package app.network;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtones.ui.SearchResultsFragment;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        SearchResultsFragment fragment = ((SearchResultsFragment.PagingScrollListener) this).outer;
        // With 10 items, 4 visible and the first visible at position 6, 4 + 6 >= 10 triggers a
        // load; a first position of -1, when nothing is laid out, blocks it.
        if (!fragment.loadingMore &&
                    !fragment.lastPageReached &&
                    (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {

            // Setting loadingMore before loading makes later scroll events skip until the flag is
            // cleared, so one page is not requested twice.
            fragment.loadingMore = true;
            fragment.currentPage++;
            fragment.loadNextPage();
        }
    }
}
