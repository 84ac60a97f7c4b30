/*
 * Exercises the category and search screens against the local API server: opening a category from
 * the home slider, offline and server-error handling with reload, paging on scroll up to the last
 * page, and searching from the home menu. It reuses HomeTest's helpers to open home and toggle
 * connectivity. The server data seen here is five categories of five ringtones, 25 in all, served
 * ten per page, so counts of 11 and 21 mean ten rows per page plus a trailing loading row, and 25
 * means the last page with that row gone.
 */
package com.ixratia.marathiringtones;

import static com.ixratia.marathiringtones.HomeTest.fragment;
import static com.ixratia.marathiringtones.HomeTest.openHome;
import static com.ixratia.marathiringtones.HomeTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ringtone;
import app.network.ApiClient;
import app.network.RingtoneApi;
import app.ringtone.adapter.CategoryAdapter;
import app.ringtone.adapter.RingtoneAdapter;
import app.ringtones.ui.RingtoneListFragment;
import app.ringtones.ui.RingtonesFragment;
import app.ringtones.ui.SearchResultsFragment;
import app.util.AppConstants;

import com.ixratia.marathiringtones.Act.CategoryRingActivity;
import com.ixratia.marathiringtones.Act.HomeMainActivity;
import com.ixratia.marathiringtones.Act.SearchRingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends AppTestSupport so the local server is running and ApiClient.retrofit is reset after each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchTest extends AppTestSupport {
    /**
     * Slider titles in category order; the 1-based index in this list is the catid the test
     * expects, so Funny gives 3.
     */
    static final List<String> CATEGORIES = Arrays.asList("Devotional", "Romantic", "Funny", "Instrumental", "Festival");
    /**
     * The toast both screens show for offline and failed requests.
     */
    static final String OFFLINE = "Please Check Your Internet Connection...";

    /**
     * Runs the full create, start and resume cycle and takes the first attached fragment, which
     * the test casts to RingtoneListFragment.
     */
    static RingtoneListFragment openCategory(ActivityController<CategoryRingActivity> controller) {
        CategoryRingActivity activity = controller.setup().get();
        return (RingtoneListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Collects ids of named rows only, so the trailing loading row is not counted; this is why ids
     * sizes and item counts differ by one while paging.
     */
    static List<Integer> ids(RingtoneAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (Ringtone r : adapter.items) {
            if (r.ringtoneName != null) ids.add(r.ringtoneId);
        }
        return ids;
    }

    /**
     * Opens home, clicks the search action to expand its SearchView and submits the query, then
     * builds SearchRingActivity from the intent home started and checks that its title is the
     * query. The returned fragment's first request may still be in flight.
     */
    static SearchResultsFragment search(String query) {
        HomeMainActivity home = openHome();
        shadowOf(Looper.getMainLooper()).idle();
        ActionMenuItemView searchIcon = home.findViewById(R.id.action_search);
        searchIcon.performClick();
        SearchView searchView = (SearchView) searchIcon.getItemData().getActionView();
        assertTrue(searchView.isShown());
        searchView.setQuery(query, true);
        // Robolectric does not launch started activities, so the intent is read from the shadow
        // and built by hand.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchRingActivity.class.getName(), started.getComponent().getClassName());
        SearchRingActivity activity = Robolectric.buildActivity(SearchRingActivity.class, started).setup().get();
        assertEquals(query, activity.getTitle().toString());
        return (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void sliderCardOpensItsCategoryList() {
        HomeMainActivity home = openHome();
        RingtonesFragment homeList = fragment(home);
        // 11 is ten ringtones plus the loading row; the wait also covers the slider adapter being
        // set.
        waitUntil(() -> homeList.adapter.getItemCount() == 11 && homeList.sliderAdapter != null);
        // Three seconds of looper time let delayed main-thread work run before the slider's
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CategoryAdapter.CategoryViewHolder card = null;
        // Takes the first slider child whose card is visible; any visible card will do.
        for (int i = 0; card == null && i < homeList.sliderView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = homeList.sliderView.getChildViewHolder(homeList.sliderView.getChildAt(i));
            if (((CategoryAdapter.CategoryViewHolder) holder).cardView.getVisibility() == View.VISIBLE) {
                card = (CategoryAdapter.CategoryViewHolder) holder;
            }
        }
        String name = card.title.getText().toString();
        // Maps the shown title back to its id: Devotional, at index 0, gives catid 1.
        int catId = CATEGORIES.indexOf(name) + 1;
        card.slideImage.performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryRingActivity.class.getName(), intent.getComponent().getClassName());
        // The catid extra is passed as a string, not an int.
        assertEquals(String.valueOf(catId), intent.getStringExtra("catid"));
        ActivityController<CategoryRingActivity> category = Robolectric.buildActivity(CategoryRingActivity.class, intent);
        RingtoneListFragment list = openCategory(category);
        // The title is the category name followed by " Ringtone".
        assertEquals(name + " Ringtone", list.getActivity().getTitle().toString());
        waitUntil(() -> ids(list.adapter).size() == 5);
        // Five rows fit one page, so the list is already at its last page and adds no loading row.
        assertTrue("one page shows no loading row", list.reachedLastPage && list.adapter.getItemCount() == 5);
        for (int id : ids(list.adapter)) {
            // Category k owns ids 5k-4 to 5k, so catId 2 allows 6 to 10.
            assertTrue("rid " + id + " not in category " + catId, id > (catId - 1) * 5 && id <= catId * 5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Scrolling at the last page must neither request more nor add a row.
        scrollToBottom(list);
        waitUntil(() -> list.reachedLastPage);
        assertEquals("a one-page list stops paging", 5, list.adapter.getItemCount());

        // The category screen is torn down before home pages on, to show that its list left home's
        // rows alone.
        category.pause().stop().destroy();
        HomeTest.scrollToBottom(homeList);
        // Home's second page: 20 rows plus the loading row.
        waitUntil(() -> homeList.adapter.getItemCount() == 21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<Integer> homeIds = new ArrayList<>();
        // Home lists all ringtones in id order, 1 to 20 over its first two pages.
        for (int id = 1; id <= 20; id++) homeIds.add(id);
        assertEquals("home keeps its own rows", homeIds, ids(homeList.adapter));
        assertTrue(homeList.recyclerView.getChildCount() > 0);
    }

    @Test
    public void categoryOfflineReloadsThenPagesToTheLastPage() {
        // Offline, the list shows the error layout and the toast and keeps its adapter empty.
        setOnline(false);
        // catid 0 named All asks for every ringtone, 25 over three pages.
        Intent intent = new Intent().putExtra("catid", "0").putExtra("catname", "All");
        RingtoneListFragment list = openCategory(Robolectric.buildActivity(CategoryRingActivity.class, intent));
        assertEquals(View.VISIBLE, list.errorLayout.getVisibility());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.adapter.getItemCount());

        setOnline(true);
        // Reload hides the error layout at once, before any reply comes.
        list.reloadButton.performClick();
        assertEquals(View.GONE, list.errorLayout.getVisibility());
        waitUntil(() -> list.adapter.getItemCount() == 11);
        assertEquals(3, list.totalPages);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());

        // Each scroll to the bottom loads one more page: 21 rows after page two, then 25 with the
        // loading row removed after page three.
        scrollToBottom(list);
        waitUntil(() -> list.adapter.getItemCount() == 21);
        scrollToBottom(list);
        waitUntil(() -> ids(list.adapter).size() == 25 && list.reachedLastPage);
        assertEquals(25, list.adapter.getItemCount());
        // A further scroll at the last page sends no request, so currentPage stays 3.
        scrollToBottom(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.currentPage);
    }

    @Test
    public void categoryServerErrorShowsTheErrorLayoutAndAFailedPageIsAskedAgain() {
        // Every request under the missing/ base URL fails, so the first page ends on the error
        // layout.
        ApiClient.retrofit = retrofit(AppConstants.apiUrl + "missing/");
        Intent intent = new Intent().putExtra("catid", "0").putExtra("catname", "All");
        RingtoneListFragment list = openCategory(Robolectric.buildActivity(CategoryRingActivity.class, intent));
        waitUntil(() -> list.errorLayout.getVisibility() == View.VISIBLE);
        // Keeps the failing service so it can be put back for the second page.
        RingtoneApi missing = list.apiService;
        // A working service on the real base URL; assigning apiService directly bypasses
        // ApiClient.
        RingtoneApi served = retrofit(AppConstants.apiUrl).create(RingtoneApi.class);
        list.apiService = served;
        list.reloadButton.performClick();
        waitUntil(() -> list.adapter.getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        list.apiService = missing;
        // With the failing service back, scrolling starts page two; loadingMore is true right
        // after the scroll and false once the error arrives.
        scrollToBottom(list);
        assertTrue(list.loadingMore);
        waitUntil(() -> !list.loadingMore);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // The page counter is not advanced on failure, and the bottom progress view is hidden
        // again.
        assertEquals("the failed page is asked again", 1, list.currentPage);
        assertEquals(View.GONE, list.rootView.findViewById(R.id.progress_loading).getVisibility());

        list.apiService = served;
        // Two quick scroll cycles before any reply: the second must not start page three while
        // page two is still loading.
        for (int i = 0; i < 2; i++) {
            list.scrollView.scrollTo(0, 0);
            list.scrollView.scrollTo(0, 100000);
        }
        assertEquals("one page at a time", 2, list.currentPage);
        waitUntil(() -> list.adapter.getItemCount() == 21);
        // Index 10 is the first row of page two, id 11, so the retried page is appended after page
        // one.
        assertEquals(11, (int) ids(list.adapter).get(10));
    }

    /**
     * Idles first so pending layout and listeners are current, then scrolls by an offset large
     * enough to reach the bottom whatever the content height.
     */
    static void scrollToBottom(RingtoneListFragment list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollView.scrollTo(0, 100000);
    }

    @Test
    public void searchFromHomeMenuShowsResults() {
        SearchResultsFragment results = search("morya");
        // "morya" matches two ringtones, which fit one page.
        waitUntil(() -> ids(results.adapter).size() == 2);
        assertEquals(Arrays.asList(1, 5), ids(results.adapter));
        // lastPageReached may be set after the rows appear, so it is awaited separately.
        waitUntil(() -> results.lastPageReached);
        assertEquals(2, results.adapter.getItemCount());
        assertEquals("one page asks for no other", 1, results.currentPage);
        assertEquals(View.GONE, results.noResultLayout.getVisibility());
        assertEquals(View.GONE, results.errorLayout.getVisibility());
    }

    @Test
    public void searchPagesWhileScrollingUntilTheLastPage() {
        // "a" matches all 25 ringtones, three pages of ten.
        SearchResultsFragment results = search("a");
        waitUntil(() -> results.adapter.getItemCount() == 11);
        assertEquals(3, results.totalPages);
        // Each pass scrolls the RecyclerView itself to the end and waits for the next page: 21
        // with the loading row, then 25 without it.
        for (int count : new int[]{21, 25}) {
            shadowOf(Looper.getMainLooper()).idle();
            results.recyclerView.scrollBy(0, 100000);
            waitUntil(() -> results.adapter.getItemCount() == count);
        }
        assertTrue(results.lastPageReached);
        // Scrolling up and then down again fires the end-of-list check once more; at the last page
        // it must not ask for a fourth page.
        results.recyclerView.scrollBy(0, -500);
        results.recyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.currentPage);
        assertEquals(25, ids(results.adapter).size());
    }

    @Test
    public void searchServerErrorShowsTheErrorLayout() {
        // Unlike the offline case, the toast is not checked here; only the error layout and the
        // empty adapter are.
        ApiClient.retrofit = retrofit(AppConstants.apiUrl + "missing/");
        SearchResultsFragment results = search("morya");
        waitUntil(() -> results.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, results.adapter.getItemCount());
    }

    @Test
    public void offlineSearchShowsErrorAndReloadRerunsItToNoResult() {
        setOnline(false);
        // "zzz" matches nothing, so after reload the screen must land on the no-result layout
        // rather than the error layout.
        SearchResultsFragment results = search("zzz");
        assertEquals(View.VISIBLE, results.errorLayout.getVisibility());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.noResultLayout.getVisibility());

        setOnline(true);
        // Reload reruns the same query now that the connection is back.
        results.reloadButton.performClick();
        waitUntil(() -> results.errorLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, results.noResultLayout.getVisibility());
        assertEquals(0, ids(results.adapter).size());
    }
}
