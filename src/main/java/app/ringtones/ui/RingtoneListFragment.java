/*
 * Shows a paged list of ringtones for AppConstants.categoryId, fetched with Retrofit, where the
 * page count assumes ten per page. onCreateView sets up ads and the list, and wires two listeners:
 * a scroll listener that requests the next page when the nested scroll view hits bottom, and a
 * reload button that restarts from page one, with every second tap showing an ad first.
 * loadFirstPage and loadNextPage share currentPage, totalPages, reachedLastPage, loadingMore and
 * contentReady. A later page is asked for only after the first page's delayed reveal sets
 * contentReady, while no load is running and the last page isn't reached.
 */
package app.ringtones.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.adapter.RingtoneAdapter;
import app.model.Ringtone;
import app.model.RingtoneResponse;
import app.network.ApiClient;
import app.network.RingtoneApi;
import app.util.AppConstants;
import app.util.ClickCounter;
import app.util.NetworkUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ixratia.marathiringtones.Act.SplashActivity;
import com.ixratia.marathiringtones.R;
import com.ixratia.marathiringtones.Utilities.MediaApplication;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RingtoneListFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener {

    /**
     * Set once the current page reaches the page count, which ends scroll paging; loadFirstPage
     * clears it.
     */
    public boolean reachedLastPage = false;
    /**
     * One-based page number sent with each request.
     */
    public int currentPage = 1;
    public RingtoneAdapter adapter;
    /**
     * Static, so it is shared by all instances; loadFirstPage copies totalPages into it.
     */
    public static int lastPage = 1;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RingtoneApi apiService;
    public NestedScrollView scrollView;

    public Button reloadButton;
    public LinearLayout errorLayout;
    public View rootView;
    /**
     * Guards the scroll listener against a second next-page request while one is running; both
     * loadNextPage callbacks clear it.
     */
    public boolean loadingMore;
    /**
     * Holds only the most recently fetched page, while the adapter keeps the accumulated list.
     */
    public static List<Ringtone> ringtones;
    public int totalItems, totalPages;
    public MediaApplication application;
    public StartAppAd startAppAd;
    /**
     * False while the first page loads, and set true three seconds after its response, so scroll
     * paging can't start before the list is revealed.
     */
    public boolean contentReady = false;

    static {
        new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_catringtone, container, false);

        // Assumes the host activity's application is a MediaApplication; ads start loading before
        // any list setup.
        application = ((MediaApplication) getActivity().getApplication());
        application.initAds();
        application.loadInterstitialAd();
        application.loadStartAppAd();
        // Used as the fallback ad on reload when the interstitial isn't loaded.
        startAppAd = new StartAppAd(getActivity());

        scrollView = rootView.findViewById(R.id.mNestedScrollView);

        errorLayout = rootView.findViewById(R.id.layoutError);
        reloadButton = rootView.findViewById(R.id.btnReload);

        Log.d("userpresssss2222", "catid=" + AppConstants.categoryId);

        currentPage = 1;

        recyclerView = rootView.findViewById(R.id.main_recycler);
        adapter = new RingtoneAdapter(getActivity(), getActivity(), 1);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached once scrollY covers the last child's height minus the
                    // viewport height, and only while scrolling down. Example: content 2000 px
                    // tall in an 800 px viewport triggers at scrollY 1200 or more.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                        // code to fetch more data for endless scrolling, one page at a time
                        if (!reachedLastPage && contentReady && !loadingMore) {

                            // Set before the request so scroll events arriving during it are
                            // ignored.
                            loadingMore = true;
                            // The page is advanced before the request because loadNextPage sends
                            // whatever currentPage holds. A failed request steps it back.
                            currentPage++;
                            loadNextPage();
                        }
                    }
                }
            }
        });

        // Must exist before loadFirstPage runs just below, since both load methods send their
        // requests through it.
        apiService = ApiClient.getRetrofit().create(RingtoneApi.class);

        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            loadFirstPage();

        } else {
            // Offline, the shimmer is replaced by the error layout, leaving the reload button as
            // the way to retry.
            rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }


        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count the reloads; every second one shows an interstitial first
                ClickCounter.setClicks(getContext(), ClickCounter.getClicks(getContext()) + 1);

                // The count is stored through ClickCounter and incremented before the test, so
                // online taps that bring it to an even value take the ad path. Example: a stored 3
                // becomes 4, which is even, so an ad is tried first; odd counts, or being offline,
                // reload at once.
                if (NetworkUtils.isNetworkAvailable(getContext()) && ClickCounter.getClicks(getContext()) % 2 == 0) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The Facebook interstitial is used if loaded, otherwise the StartApp
                            // ad.
                            if (application.isInterstitialLoaded()) {
                                application.showInterstitial();
                                // Dismissal and ad error both lead to the same reload sequence, so
                                // the list reloads whether or not the ad was seen.
                                application.interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {


                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        SplashActivity.disablefor1sec(reloadButton);

                                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);

                                        errorLayout.setVisibility(View.GONE);
                                        loadFirstPage();


                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                        SplashActivity.disablefor1sec(reloadButton);

                                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);

                                        errorLayout.setVisibility(View.GONE);
                                        loadFirstPage();

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {


                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {


                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {


                                    }
                                });

                            } else {


                                // Both adHidden and adNotDisplayed reload, so a StartApp ad that
                                // fails to show still triggers the reload.
                                startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                                        SplashActivity.disablefor1sec(reloadButton);

                                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);

                                        errorLayout.setVisibility(View.GONE);
                                        loadFirstPage();


                                    }

                                    @Override
                                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                        SplashActivity.disablefor1sec(reloadButton);

                                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);

                                        errorLayout.setVisibility(View.GONE);
                                        loadFirstPage();

                                    }
                                });
                            }

                        }
                    }, 100);

                } else {

                    // Same reload sequence as the ad callbacks: reloadButton passed to
                    // SplashActivity.disablefor1sec, shimmer shown, error layout hidden, then
                    // loadFirstPage.
                    SplashActivity.disablefor1sec(reloadButton);
                    rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    loadFirstPage();

                }
            }
        });


        return rootView;

    }


    public final void loadFirstPage() {

        Log.d("MainActivity", "loadFirstPagessss: ");

        // Blocks scroll-triggered paging until the delayed reveal below sets it again.
        contentReady = false;
        rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);

        // The list stays hidden behind the shimmer until three seconds after the response arrives.
        recyclerView.setVisibility(View.GONE);

        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);

        // A reload after later pages starts paging again from page 1.
        currentPage = 1;
        reachedLastPage = false;
        // The arguments are API key, language, category id and page, which is always 1 here.
        apiService.getHomeRingtones("YOUR_API_KEY", "marathi", AppConstants.categoryId, currentPage).enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                Log.e("RESPONSE bxd", "" + response);
                // A missing body, as with a non-2xx status, goes through onFailure and shows the
                // error layout.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                totalItems = extractTotalCount(response);
                // ten ringtones per page: 20 give 2 pages, 25 give 3 and 0 give 1
                totalPages = ((totalItems - 1) / 10) + 1;
                ringtones = extractRingtones(response);

                // The old items are cleared first, so a reload replaces the list instead of
                // appending to it.
                adapter.clearItems();
                adapter.addItems(ringtones);

                rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);

                lastPage = totalPages;

                // While pages follow currentPage, the load-more footer is shown. On the last page,
                // endless scrolling stops.
                if (currentPage < lastPage) {
                    adapter.showProgress();
                } else {
                    reachedLastPage = true;
                }


                // The reveal waits 3000 ms after the response. Example: if the first page is also
                // the last, reachedLastPage is already true and no footer was added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        recyclerView.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                        contentReady = true;

                    }
                }, 3000);


            }

            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {

                t.printStackTrace();

                // Only the shimmer and error layout change here; currentPage stays 1, so the
                // reload button retries from the start.
                rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

            }
        });

    }


    /**
     * Expects the caller to have already advanced currentPage and set loadingMore, as the scroll
     * listener does.
     */
    public final void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + currentPage);
        rootView.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);

        apiService.getHomeRingtones("YOUR_API_KEY", "marathi", AppConstants.categoryId, currentPage)
                .enqueue(new Callback<RingtoneResponse>() {
                    @Override
                    public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                        // A missing body is handled as a failure, which steps currentPage back.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Drops the last adapter item, the load-more footer added by showProgress,
                        // before this page's items are appended.
                        adapter.removeLastItem();
                        // Cleared on success so the next bottom hit can start another request.
                        loadingMore = false;
                        // Overwrites the shared field with this page only; the adapter appends it
                        // to what it already holds.
                        ringtones = extractRingtones(response);
                        rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                        adapter.addItems(ringtones);

                        // Compares against totalPages from the first page's response. Example:
                        // with totalPages 3, the response for page 3 sets reachedLastPage, and a
                        // page past the last one ends paging too.
                        if (currentPage < totalPages) {
                            adapter.showProgress();
                        } else {
                            reachedLastPage = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                        t.printStackTrace();
                        // The page is stepped back and the footer stays, so the next bottom hit
                        // asks for it again.
                        currentPage--;
                        loadingMore = false;
                        rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                        // The toast gives the same connection message for any failure, HTTP errors
                        // included.
                        Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Precondition: the response has a body. Retrofit leaves body() null for non-2xx statuses, and
     * onResponse hands those to onFailure.
     */
    public final List<Ringtone> extractRingtones(Response<RingtoneResponse> response) {
        return response.body().ringtones;
    }

    /**
     * Same precondition as extractRingtones; loadFirstPage turns this count into the page total.
     */
    public final int extractTotalCount(Response<RingtoneResponse> response) {
        return response.body().totalRingtones;
    }

    /**
     * Required by DiscreteScrollView.OnItemChangedListener; item changes trigger no action here.
     */
    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {

    }
}
