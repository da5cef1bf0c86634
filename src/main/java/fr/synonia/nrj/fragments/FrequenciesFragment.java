/*
 * Loads a list of Frequency entries from the MTS web service and shows it in a fast-scrolling
 * ListView through FrequenciesAdapter. A SearchView in the action bar filters that adapter as the
 * user types. When the service answers, the fragment picks the entry closest to the application's
 * stored latitude and longitude and writes its city and frequency into the action bar title.
 * Filter results come back as a FilterFinishedEvent on the application bus; that event scrolls the
 * list to the top and shows the placeholder text when nothing matches. A failed load posts a snack
 * bar with a retry action.
 */
package fr.synonia.nrj.fragments;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.adapters.FrequenciesAdapter;
import fr.synonia.nrj.helpers.BannerAdHelper;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.models.Frequencies;
import fr.synonia.nrj.models.Frequency;
import fr.synonia.nrj.models.events.FilterFinishedEvent;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.models.events.SnackBarEvent;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FrequenciesFragment extends AbstractFragment implements SearchView.OnQueryTextListener, View.OnKeyListener {
    private FrequenciesAdapter adapter;
    /**
     * Set only in onCreateOptionsMenu, so it stays null until the options menu is built; onPause
     * checks for that before using it.
     */
    private SearchView searchView;

    @BindView(R.id.frequenciesListView)
    ListView frequenciesListView;
    /**
     * Bound with a plain lookup, so it holds null when the layout has no view with this id.
     */
    @Nullable @BindView(R.id.activityIndicator)
    View activityIndicator;
    @BindView(R.id.placeHolderTextView)
    TextView placeHolderTextView;
    @BindView(R.id.banner)
    ViewGroup banner;

    public static FrequenciesFragment newInstance() {
        return new FrequenciesFragment();
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves a crash-log breadcrumb with the class name and records the screen each time the
        // fragment returns to the foreground.
        Crashlytics.log(getClass().getSimpleName());
        ScreenTracker.getInstance().trackScreen("Fréquence");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            // Uses the search field's window token to hide the soft keyboard, so the keyboard does
            // not stay up after the fragment is paused.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu, and the search field
        // would not exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already placed by the activity or by other fragments, so only the search
        // menu remains.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setClipChildren(false);
        searchView.setClipToPadding(false);
        if (searchView != null) {
            // Restyles the support SearchView's internal text field: white text and hint, no
            // cursor, no background and an empty hint.
            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEditText.setCompoundDrawables(null, null, null, null);
            searchEditText.setBackgroundColor(0);
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setCursorVisible(false);
            searchEditText.setHintTextColor(Color.WHITE);
            searchEditText.setHint("");

            ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (searchClose != null) {
                searchClose.setImageResource(R.drawable.ic_cancel);
            }

            LinearLayout searchBarLayout = (LinearLayout) searchView.findViewById(R.id.search_bar);

            // Enable the layout changing animation
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(200);
            searchBarLayout.setLayoutTransition(layoutTransition);

            // From here on, every keystroke reaches onQueryTextChange, which feeds the adapter's
            // filter.
            searchView.setOnQueryTextListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frequencies;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Lets onKey see back presses on the root view, so an open search field collapses first.
        view.setOnKeyListener(this);
        // The literal does not contain "nrj", so this branch always runs, and the bound indicator
        // must be a ProgressBar or the cast throws.
        if (!"nostalgieliban".contains("nrj")) {
            ((ProgressBar) activityIndicator).setIndeterminateDrawable(new IndeterminateCircularProgressDrawable(getActivity()));
        }
        AnalyticsTracker
                .getInstance()
                .setLevel(R.integer.NRJLevelFrequencies)
                .setPage(R.string.NRJPageFrequencies)
                .send();
        // Assumes the host is MainActivity; the title is cleared here and set again only after the
        // frequencies load.
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseApplication.getBus().post(new MiniPlayerEvent(true, false));
        // The placeholder stays hidden while loading; updatePlaceHolder decides its visibility
        // once a filter pass finishes.
        placeHolderTextView.setVisibility(View.GONE);
        frequenciesListView.setFastScrollAlwaysVisible(true);
        frequenciesListView.setFastScrollEnabled(true);
        // A new adapter is created with every view, so earlier data is dropped and then reloaded
        // by loadFrequencies.
        adapter = new FrequenciesAdapter();
        frequenciesListView.setAdapter(adapter);
        loadFrequencies();
        BannerAdHelper.showAd(getActivity(), banner, AppConstants.FREQUENCIES_BANNER);
    }

    @SuppressWarnings("ConstantConditions")
    void loadFrequencies() {
        // Fades the indicator in over 500 ms; both callbacks fade it back out.
        activityIndicator.animate().alpha(1).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        if (getActivity() != null) {
            MTSAPI mtsapi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
            // The service version is sent only when it is 2 or more: a resource value of 3 passes
            // 3, while 1 passes null.
            Integer versionNumber = getResources().getInteger(R.integer.ws_version_number) >= 2 ? getResources().getInteger(R.integer.ws_version_number) : null;
            mtsapi.getFrequencies(getString(R.string.url_path_lang), versionNumber, getString(R.string.mts_radio_id), new Callback<Frequencies>() {
                @Override
                public void success(Frequencies frequencies, Response response) {
                    // The response can arrive after the fragment has left its activity; in that
                    // case nothing is touched.
                    if (!isDetached() && getActivity() != null) {
                        activityIndicator.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        if (frequencies != null && frequencies.getFrequencies() != null) {
                            // A null body or a null list leaves the adapter's current contents as
                            // they were.
                            adapter.setFrequencies(frequencies.getFrequencies());
                        }
                        double latitude = BaseApplication.getLatitude();
                        double longitude = BaseApplication.getLongitude();
                        // A value of -1 in either coordinate makes the title fall back to the
                        // plain frequencies title.
                        if (latitude != -1 && longitude != -1) {
                            float min = Float.MAX_VALUE;
                            Frequency nearestFrequency = null;
                            if (frequencies != null && frequencies.getFrequencies() != null) {
                                for (Frequency frequency : frequencies.getFrequencies()) {
                                    // Location.distanceBetween writes the distance in metres into
                                    // element 0; the extra slots take the bearings it may also
                                    // write.
                                    float[] tmp = new float[5];
                                    Location.distanceBetween(latitude, longitude, frequency.getLatitude(), frequency.getLongitude(), tmp);
                                    // Strict less-than keeps the first of several entries at the
                                    // same distance; for distances 1200, 800, 800 the second entry
                                    // wins.
                                    if (tmp[0] < min) {
                                        min = tmp[0];
                                        nearestFrequency = frequency;
                                    }
                                }
                            }
                            // With a location but an empty or missing list, no entry is found and
                            // the title stays the empty string set in onCreateView.
                            if (nearestFrequency != null && getActivity() != null) {
                                ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
                                if (actionBar != null) {
                                    actionBar.setTitle(getResources().getString(R.string.frequencies_title_geo, nearestFrequency.getCity(), nearestFrequency.getFrequency()));
                                }
                            }
                        } else {
                            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.setTitle(R.string.frequencies_title);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Hides the indicator and posts a snack bar whose retry action is built from
                    // this fragment by FrequenciesClickListener.create.
                    activityIndicator.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    BaseApplication.getBus().post(new SnackBarEvent(R.string.error_network, R.string.action_retry, FrequenciesClickListener.create(FrequenciesFragment.this)));
                }
            });
        }
    }

    @Override
    public boolean onQueryTextSubmit(String searchQuery) {
        // Returning true marks the submit as handled, so SearchView takes no default action;
        // filtering is driven only by text changes.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String searchQuery) {
        // TextUtils.isEmpty covers both null and "", so a cleared query filters with the empty
        // string.
        if (TextUtils.isEmpty(searchQuery)) {
            adapter.getFilter().filter("");
        } else {
            adapter.getFilter().filter(searchQuery);
        }
        return true;
    }

    @Subscribe
    public void onFilterFinishedEvent(FilterFinishedEvent filterFinishedEvent) {
        // Moves the work onto the UI thread, so list and placeholder updates run there whichever
        // thread posted the event.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePlaceHolder();
            }
        });
    }

    void updatePlaceHolder() {
        // Jumps back to the first row, so each new filter result is shown from the top.
        frequenciesListView.setSelectionFromTop(0, 0);
        // Reads the adapter's frequencies field directly: zero entries shows the placeholder, and
        // any other count hides it.
        if (adapter.frequencies.size() > 0)
            placeHolderTextView.setVisibility(View.GONE);
        else
            placeHolderTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back with an expanded search field only collapses the field and consumes the key;
        // otherwise false lets normal back handling continue.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !searchView.isIconified()) {
            searchView.setIconified(true);
            return true;
        } else {
            return false;
        }
    }
}
