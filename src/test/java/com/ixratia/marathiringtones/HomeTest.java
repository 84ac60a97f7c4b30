/*
 * Drives the home activity's RingtonesFragment under Robolectric and checks its first load,
 * slider, shimmer timing, scroll paging, the offline error and reload flow, and failed or
 * single-page replies. The static helpers openHome, fragment, setOnline and scrollToBottom are
 * reused by the playback and set-as tests, so changing them changes those tests too. The main
 * looper only runs timed work when a test idles it, which is why the idleFor calls sit in a fixed
 * order between asserts. Loaded data is checked only after a waitUntil condition holds, not after
 * a fixed idle.
 */
package com.ixratia.marathiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.model.MediaItem;
import app.model.Ringtone;
import app.network.ApiClient;
import app.network.RingtoneApi;
import app.ringtone.adapter.CategoryAdapter;
import app.ringtones.ui.RingtonesFragment;
import app.util.AppConstants;
import app.util.AppContextHolder;
import app.util.NetworkUtils;

import com.ixratia.marathiringtones.Act.HomeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    static HomeMainActivity openHome() {
        // setup() runs create, start, resume and visible, so the fragment in R.id.container
        // already exists and has started its first request when this returns.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        return home;
    }

    static RingtonesFragment fragment(HomeMainActivity home) {
        // The cast assumes R.id.container holds a RingtonesFragment; any other fragment there
        // throws ClassCastException.
        return (RingtonesFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With false, the mobile network info becomes null, which NetworkUtils then reports as
        // offline (asserted in the offline test). With true, the currently active network info is
        // passed back in.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online ? cm.getActiveNetworkInfo() : null);
    }

    static void scrollToBottom(RingtonesFragment fragment) {
        NestedScrollView scroll = fragment.scrollView;
        // Pending main-thread work runs first, so the rows already added are laid out before the
        // scroll is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // 100000 is far past any content height; NestedScrollView clamps it to the bottom, and
        // reaching the bottom is what requests the next page.
        scroll.scrollTo(0, 100000);
    }

    @Test
    public void homeShowsSliderAndPagesToTheLastPage() {
        RingtonesFragment fragment = fragment(openHome());
        // 11 is ten ringtones plus one loading row. The paging below goes 11, 21, then 25 with no
        // loading row, so the server holds 10 + 10 + 5 rows over 3 pages.
        waitUntil(() -> fragment.adapter.getItemCount() == 11 && !RingtonesFragment.sliderItems.isEmpty());
        List<String> titles = new ArrayList<>();
        for (MediaItem item : RingtonesFragment.sliderItems) {
            titles.add(item.name);
        }
        assertTrue(titles.contains("Devotional"));
        assertEquals("Ganpati Bappa Morya", fragment.adapter.items.get(0).ringtoneName);
        assertEquals(3, fragment.totalPages);
        // The data has already arrived, yet the shimmer still shows. The list and slider appear
        // only after the 3-second idle below.
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.shimmerRingtones).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.rootView.findViewById(R.id.shimmerRingtones).getVisibility());
        assertEquals(View.VISIBLE, fragment.sliderView.getVisibility());

        scrollToBottom(fragment);
        waitUntil(() -> fragment.adapter.getItemCount() == 21);
        scrollToBottom(fragment);
        waitUntil(() -> fragment.adapter.getItemCount() == 25);
        assertTrue(fragment.lastPageReached);
        assertEquals(3, fragment.currentPage);
        // A scroll at the last page must not request a fourth page, so currentPage stays at 3.
        scrollToBottom(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.currentPage);
    }

    @Test
    public void offlineShowsErrorAndEverySecondReloadGoesThroughTheAdGate() {
        // Going offline before the activity is built makes the very first load take the error
        // path.
        setOnline(false);
        assertFalse(NetworkUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
        RingtonesFragment fragment = fragment(openHome());
        assertEquals(View.VISIBLE, fragment.errorLayout.getVisibility());
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.adapter.getItemCount());

        setOnline(true);
        fragment.reloadButton.performClick();
        // The button stays disabled while the reload is in flight, and the error layout is hidden
        // at once, before any reply arrives.
        assertFalse(fragment.reloadButton.isEnabled());
        assertEquals(View.GONE, fragment.errorLayout.getVisibility());
        waitUntil(() -> fragment.adapter.getItemCount() == 11 && fragment.sliderAdapter != null);
        // The adapter and the static items list are kept by reference so that the later waits can
        // tell a fresh reply apart from the old one.
        CategoryAdapter firstSlides = fragment.sliderAdapter;
        List<Ringtone> firstReply = RingtonesFragment.items;

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        fragment.reloadButton.performClick();
        // This is the second reload, so it is held behind the ad gate and the button stays enabled
        // until 100 ms of looper time let the reload go on.
        assertTrue("the second reload waits for the ad", fragment.reloadButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(fragment.reloadButton.isEnabled());
        assertFalse(fragment.contentReady);
        // items is static and is replaced by a new list on each reply, so a reference check proves
        // that new data arrived.
        waitUntil(() -> RingtonesFragment.items != firstReply && fragment.adapter.getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertTrue(fragment.recyclerView.getChildCount() > 0);
        waitUntil(() -> fragment.sliderAdapter != firstSlides);
        assertEquals("a reload replaces the slides", 5, fragment.sliderAdapter.getItemCount());
    }

    @Test
    public void onePageEndsPagingAndAServerErrorOrAFailedPageIsShownThenAskedAgain() {
        // The interceptor rewrites innercatid to 1 on every request, a category whose whole reply
        // fits on one page of 5 rows.
        ApiClient.retrofit = retrofit(AppConstants.apiUrl, chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().setQueryParameter("innercatid", "1").build()).build()));
        RingtonesFragment onePage = fragment(openHome());
        waitUntil(() -> onePage.adapter.getItemCount() == 5);
        assertTrue("one page shows no loading row", onePage.lastPageReached);

        // A base URL under a missing path makes every request fail; the shimmer must still hide
        // and the list must stay empty.
        ApiClient.retrofit = retrofit(AppConstants.apiUrl + "missing/");
        RingtonesFragment fragment = fragment(openHome());
        waitUntil(() -> fragment.rootView.findViewById(R.id.shimmerRingtones).getVisibility() == View.GONE);
        assertEquals(0, fragment.adapter.getItemCount());

        RingtoneApi missing = fragment.api;
        RingtoneApi served = retrofit(AppConstants.apiUrl).create(RingtoneApi.class);
        // The fragment reads its api field at request time, so swapping the field changes the
        // replies without building a new activity.
        fragment.api = served;
        fragment.reloadButton.performClick();
        waitUntil(() -> fragment.adapter.getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Putting the failing api back before scrolling makes the page-2 request fail.
        fragment.api = missing;
        scrollToBottom(fragment);
        assertTrue(fragment.loadingMore);
        waitUntil(() -> !fragment.loadingMore);
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        // On a failed page, currentPage stays at 1, so the next bottom scroll asks for page 2
        // again.
        assertEquals("the failed page is asked again", 1, fragment.currentPage);
        assertEquals(View.GONE, fragment.rootView.findViewById(R.id.progress_loading).getVisibility());

        fragment.api = served;
        // The second pass to the bottom comes while the first page-2 request is still open, and it
        // must not request page 3.
        for (int i = 0; i < 2; i++) {
            fragment.scrollView.scrollTo(0, 0);
            fragment.scrollView.scrollTo(0, 100000);
        }
        assertEquals("one page at a time", 2, fragment.currentPage);
        waitUntil(() -> fragment.adapter.getItemCount() == 21);
        // Row 10 holds id 11, so page 2 was appended after page 1's ten rows, with no rows
        // repeated or replaced.
        assertEquals(11, fragment.adapter.items.get(10).ringtoneId);
    }

    @Test
    public void userIdComesFromTheAppPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so getUserId can read the value on the next line. The
        // preference file name and key must match these exactly.
        context.getSharedPreferences("Mediamarathiring_Pref_appname_prefs", Context.MODE_PRIVATE).edit().putString("USERID", "u7").commit();
        assertEquals("u7", AppContextHolder.getUserId());
    }
}
