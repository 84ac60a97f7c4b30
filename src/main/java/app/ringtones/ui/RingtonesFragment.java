/*
 * Shows the home screen: an endlessly looping horizontal slider fetched with Volley, and a
 * ringtone list fetched page by page with Retrofit, ten per page. Each of the two loads sits
 * behind its own shimmer placeholder, which is hidden three seconds after a successful reply.
 * onCreateView wires the views and builds the api, then starts loadSlider and loadFirstPage
 * together. Scrolling the NestedScrollView to its bottom advances currentPage and calls
 * loadNextPage. The fields currentPage, totalPages, loadingMore, lastPageReached and contentReady
 * are shared by the callbacks and the scroll listener, and together they decide whether another
 * page may be requested.
 */
package app.ringtones.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ixratia.marathiringtones.Act.HomeMainActivity;
import com.ixratia.marathiringtones.Act.SplashActivity;
import com.ixratia.marathiringtones.R;
import com.ixratia.marathiringtones.Utilities.MediaApplication;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import app.ringtone.adapter.RingtoneAdapter;
import app.ringtone.adapter.CategoryAdapter;
import app.model.MediaItem;
import app.model.Ringtone;
import app.model.RingtoneResponse;
import app.network.ApiClient;
import app.network.RingtoneApi;
import app.util.AppConstants;
import app.util.ClickCounter;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtonesFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener {

    /**
     * Static, so one reference is shared by every instance. Each first-page or next-page reply
     * replaces it with that reply's ringtones only; the adapter holds the accumulated list.
     */
    public static List<Ringtone> items;
    public RingtoneApi api;
    public LinearLayout errorLayout;
    public Button reloadButton;
    public RingtoneAdapter adapter;
    public RecyclerView recyclerView;
    public DiscreteScrollView sliderView;
    /**
     * Static, and replaced by a fresh list on every successful slider parse. The CategoryAdapter
     * built in loadSlider is given this list.
     */
    public static ArrayList<MediaItem> sliderItems = new ArrayList<>();
    public CategoryAdapter sliderAdapter;

    /**
     * Wraps sliderAdapter so the DiscreteScrollView keeps scrolling past its last slide. It is
     * rebuilt, together with a new CategoryAdapter, on each successful slider load.
     */
    public static InfiniteScrollAdapter infiniteAdapter;

    /**
     * Index of current page
     */
    public int currentPage = 1, totalPages, totalCount;
    public LinearLayoutManager layoutManager;

    /**
     * Whether a next-page request is in progress
     */
    public boolean loadingMore;

    /**
     * Whether the final page has been loaded
     */
    public boolean lastPageReached = false;
    /**
     * Page count taken from the last first-page response
     */
    public static int lastPage = 1;
    /**
     * The list scrolls inside this NestedScrollView, so paging is driven by its scroll-change
     * listener and not by a scroll listener on the RecyclerView.
     */
    public NestedScrollView scrollView;
    public MediaApplication app;
    /**
     * Paging gate for the scroll listener. A bottom hit while the shimmer still covers the list
     * cannot ask for a next page before the first page is shown. It also stays false after a
     * failed loadFirstPage, so paging stays off until a reload succeeds.
     */
    public boolean contentReady=false;
    public View rootView;
    /**
     * Built in onCreateView from the hosting activity. The reload button uses it when the
     * interstitial is not loaded.
     */
    public StartAppAd startAppAd;

    /**
     * Requests page 1 and replaces the adapter's contents with it. It hides the list behind the
     * shimmer and resets the paging state. On success it derives totalPages from the reported
     * total and reveals the list three seconds later. A failure, including a reply with no body,
     * hides both shimmers and shows the error layout, and leaves the list hidden.
     */
    public final void loadFirstPage() {

        Log.d("MainActivity", "loadFirstPagessss: ");
        contentReady = false;
        // progress_loading is the indicator that loadNextPage shows. The first page uses the
        // shimmer instead, so the indicator is hidden here.
        rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
        // loadingBar is a static view of the hosting activity. It is hidden again only by this
        // method's success path or by a successful slider load; the failure path leaves it
        // visible.
        HomeMainActivity.loadingBar.setVisibility(View.VISIBLE);
        // A reload after later pages starts paging again from page 1.
        currentPage = 1;
        // Clears any end-of-list flag left by an earlier load, so paging can resume after a
        // reload.
        lastPageReached = false;
        // The call runs asynchronously. Retrofit on Android delivers both callbacks on the main
        // thread, so they change views directly.
        api.getHomeRingtones("YOUR_API_KEY", "marathi", 0, currentPage).enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                Log.e("RESPONSE bxd", response + "");
                // A non-2xx reply reaches onResponse with a null body. Routing it to onFailure
                // gives it the same error layout as a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                totalCount = extractTotalCount(RingtonesFragment.this, response);
                // Ten per page: 25 ringtones give 3 pages, 20 give 2, and 0 give 1. So totalPages
                // is never below 1.
                totalPages = (totalCount - 1) / 10;
                totalPages++;
                items = getItems(response);
                // The adapter is cleared before the new items are added. Without this, a reload
                // would append page 1 again after the pages already in the adapter.
                adapter.clearItems();
                adapter.addItems(items);

                rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                HomeMainActivity.loadingBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // Static, so the page count from the most recent first-page reply can be read
                // through the class.
                lastPage = totalPages;

                // The footer is shown only when more pages follow; a single page ends paging.
                if (currentPage < totalPages) {
                    adapter.showProgress();
                } else {
                    lastPageReached = true;
                }
                // keep the shimmer visible for a moment before showing the list
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                        // Only from this point may the scroll listener request page 2.
                        contentReady = true;
                    }
                }, 3000);


            }

            // Also called directly from onResponse with an HttpException when the reply has no
            // body.
            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                t.printStackTrace();
                // The slider's shimmer is hidden as well, so the error layout is the only
                // placeholder left on screen.
                rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.GONE);
                rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests currentPage, which the scroll listener has already advanced, and appends that
     * page's ringtones. progress_loading stays visible while the request runs. A reply with no
     * body takes the failure path.
     */
    public final void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + currentPage);
        rootView.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
        api.getHomeRingtones("YOUR_API_KEY", "marathi", 0, currentPage).enqueue(new Callback<RingtoneResponse>() {
            @Override
            public void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Called before addItems, so the item removed is the last one present before this
                // page arrives, namely the footer added by the previous reply's showProgress.
                adapter.removeLastItem();
                // Cleared as soon as a reply is handled. Until then the scroll listener refuses to
                // start another request, so each page is asked for only once at a time.
                loadingMore = false;
                items = getItems(response);
                rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                adapter.addItems(items);
                // With totalPages 3, the page-2 reply shows the footer again and the page-3 reply
                // sets lastPageReached, as does any page past the last one.
                if (currentPage < totalPages) adapter.showProgress();
                else lastPageReached = true;
            }

            @Override
            public void onFailure(Call<RingtoneResponse> call, Throwable t) {
                // On failure the page is stepped back, so the next bottom hit asks for it again
                // while the footer stays.
                t.printStackTrace();
                // Example: a failed request for page 3 leaves currentPage at 2, and the next
                // bottom hit raises it back to 3 and repeats the request.
                currentPage--;
                loadingMore = false;
                rootView.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the slider entries with Volley through the application's request queue and rebuilds
     * the slider from them. The slider stays hidden behind its shimmer until ShowSliderTask runs,
     * three seconds after a reply that parsed. A Volley error hides both shimmers and shows the
     * error layout.
     */
    public final void loadSlider() {
        Log.d("MainActivity", "loadPopularPagessss: ");
        sliderView.setVisibility(View.GONE);
        rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
        StringRequest strRequest = new StringRequest(Request.Method.GET, AppConstants.apiUrl + "get_slider_items?cat_name=marathi&api_key=YOUR_API_KEY",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESPONSE", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Getting JSON Array node
                            JSONArray jsonArray = jsonObj.getJSONArray("video-status-image");
                            // Each load fills a new list, so a reload doesn't repeat the
                            // slides, and the adapter is built once for all of them.
                            sliderItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                // The id is read as an int and kept as a string. A missing or
                                // mistyped field in any entry throws and abandons the whole
                                // slider, not just that entry.
                                String id = c.getInt("id") + "";
                                String sliderTitle = c.getString("title");
                                String sliderImage = c.getString("image");
                                String sliderUrl = c.getString("url");
                                errorLayout.setVisibility(View.GONE);
                                sliderItems.add(new MediaItem(id, sliderTitle, sliderImage, sliderUrl));
                            }
                            sliderAdapter = new CategoryAdapter(getContext(), sliderItems);
                            // InfiniteScrollAdapter presents sliderAdapter's items as an endless
                            // sequence.
                            infiniteAdapter = new InfiniteScrollAdapter<>(sliderAdapter);
                            // Each transition between items takes 150 ms. ScaleTransformer shrinks
                            // off-centre items toward 80% of full size and keeps the centred item
                            // at 100%.
                            sliderView.setItemTransitionTimeMillis(150);
                            sliderView.setItemTransformer(new ScaleTransformer.Builder()
                                    .setMinScale(0.8f)
                                    .setMaxScale(1f)
                                    .build());
                            sliderView.setAdapter(infiniteAdapter);
                            sliderView.addOnItemChangedListener(new SliderItemListener(RingtonesFragment.this));
                            HomeMainActivity.loadingBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            // ShowSliderTask reveals the slider and hides its shimmer after the
                            // same three-second delay the list uses.
                            new Handler().postDelayed(new ShowSliderTask(RingtonesFragment.this), 3000);

                        } catch (final JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Runs once the retry policy set below is used up. It shows the same error layout as a
            // failed list load.
            @Override
            public void onErrorResponse(VolleyError error) {
                rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.GONE);
                rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });


        // Sets a 5000 ms timeout with one retry. Volley adds the timeout times the 1.0 multiplier,
        // so the retry waits up to 10000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The request is queued on the application-wide queue that MediaApplication holds.
        MediaApplication.getInstance().addToRequestQueue(strRequest);
    }

    public final int getTotalCount(Response<RingtoneResponse> response) {
        // Retrofit's body() is null for a non-2xx reply; onResponse hands such a reply to
        // onFailure before this or getItems reads it.
        return response.body().totalRingtones;
    }

    public final List<Ringtone> getItems(Response<RingtoneResponse> response) {
        return response.body().ringtones;
    }

    /**
     * Static helper that forwards to getTotalCount on the given instance. loadFirstPage calls it
     * with RingtonesFragment.this.
     */
    public static int extractTotalCount(RingtonesFragment ringtonesFragment, Response<RingtoneResponse> response) {
        return ringtonesFragment.getTotalCount(response);
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    }

    /**
     * Inflates the layout, starts ad loading, wires the views and the scroll listener, then starts
     * both loads if the network is up. The api is created before the network check because
     * loadFirstPage calls it immediately.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ringtone, container, false);

        app = ((MediaApplication) getActivity().getApplication());
        app.initAds();
        app.loadInterstitialAd();
        app.loadStartAppAd();
        startAppAd = new StartAppAd(getActivity());

        scrollView = rootView.findViewById(R.id.mNestedScrollView);
        errorLayout = rootView.findViewById(R.id.layoutError);
        reloadButton = rootView.findViewById(R.id.btnReload);
        sliderView = rootView.findViewById(R.id.slideritemsrecyclerview);
        // The horizontal orientation is set before any adapter is attached, which happens in
        // loadSlider.
        sliderView.setOrientation(DSVOrientation.HORIZONTAL);
        // Fragment fields survive the destruction of the view, so the page counter is reset for
        // each new view.
        currentPage = 1;
        FrameLayout ringtonesFrameLayout = rootView.findViewById(R.id.videosframelayout);
        recyclerView = rootView.findViewById(R.id.main_recycler);
        adapter = new RingtoneAdapter(getActivity(), getActivity(), 1);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        // Load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's last child is the content, and its measured height is the full
                // scrollable height. The check is skipped while the scroll view has no child.
                if (view.getChildAt(view.getChildCount() - 1) != null) {
                    // Example: with content 3000 px tall and a viewport 1000 px tall, a downward
                    // scroll reaching scrollY 2000 or more counts as the bottom. Upward scrolls,
                    // where scrollY is not above oldScrollY, never trigger a load.
                    if ((scrollY >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight())) && scrollY > oldScrollY) {
                        // Bottom hits are ignored once the last page is in and while a page is on
                        // its way. They are also ignored from the start of loadFirstPage until 3
                        // seconds after its reply.
                        if (!lastPageReached && contentReady && !loadingMore) {
                            loadingMore = true;
                            // currentPage is advanced before the request because loadNextPage asks
                            // for this value. A failed request steps it back.
                            currentPage++;
                            loadNextPage();
                        }
                    }
                }
            }
        });

        // The api must exist before loadFirstPage below and before any loadNextPage call.
        api = ApiClient.getRetrofit().create(RingtoneApi.class);

        // Both loads start together and update separate placeholders. Without a network neither is
        // attempted, and the error layout with its reload button is shown instead.
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            loadSlider();
            loadFirstPage();
        } else {
            rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.GONE);
            rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored count is raised by one and read back below. For example, a count that
                // becomes 3 reloads at once, while one that becomes 4 takes the ad path first.
                ClickCounter.setClicks(getContext(), ClickCounter.getClicks(getContext()) + 1);

                // an ad is shown on every second reload
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (ClickCounter.getClicks(getContext()) % 2 == 0) {
                        // The ad path waits 100 ms, then uses the interstitial if it is loaded and
                        // a StartApp ad otherwise. In both cases the reload happens later, from
                        // the ad's close or failure callback, not here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (app.isInterstitialLoaded()) {
                                    app.showInterstitial();
                                    // Only onInterstitialDismissed and onError reload. The other
                                    // callbacks do nothing, so the list reloads whether the ad
                                    // closes or fails.
                                    app.interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                            // Interstitial ad dismissed.
                                            SplashActivity.disablefor1sec(reloadButton);
                                            rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                                            errorLayout.setVisibility(View.GONE);
                                            loadSlider();
                                            loadFirstPage();
                                        }
                                        @Override
                                        public void onError(com.facebook.ads.Ad ad, AdError adError) {
                                            // Ad error callback
                                            SplashActivity.disablefor1sec(reloadButton);
                                            rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                                            errorLayout.setVisibility(View.GONE);
                                            loadSlider();
                                            loadFirstPage();
                                        }
                                        @Override
                                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                                            // Interstitial ad is loaded and ready to be displayed
                                        }
                                        @Override
                                        public void onAdClicked(com.facebook.ads.Ad ad) {
                                            // Ad clicked callback
                                        }
                                        @Override
                                        public void onLoggingImpression(com.facebook.ads.Ad ad) {
                                            // Ad impression logged callback
                                        }
                                        @Override
                                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad){
                                            // Interstitial ad displayed callback
                                        }
                                    });
                                } else {
                                    // Show Start Ads
                                    startAppAd.showAd(new AdDisplayListener() {
                                        @Override
                                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                            SplashActivity.disablefor1sec(reloadButton);
                                            rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                                            errorLayout.setVisibility(View.GONE);
                                            loadSlider();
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
                                            rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                                            errorLayout.setVisibility(View.GONE);
                                            loadSlider();
                                            loadFirstPage();
                                        }
                                    });
                                }
                            }
                        }, 100);
                    } else {
                        // An odd count reloads immediately: both shimmers are shown, the error
                        // layout is hidden, and both loaders run.
                        SplashActivity.disablefor1sec(reloadButton);
                        rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        loadSlider();
                        loadFirstPage();
                    }
                } else {
                    // Without a network both loaders are still called. Their failure handlers show
                    // the error layout again.
                    SplashActivity.disablefor1sec(reloadButton);
                    rootView.findViewById(R.id.shimmerMainSlider).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    loadSlider();
                    loadFirstPage();
                }
            }
        });

        return rootView;
    }


}
