/*
 * Hosts two mixtape pages in a ViewPager with a tab strip; analytics label them saved (0) and
 * available (1). It also styles the action bar, posts a MiniPlayerEvent and shows a banner ad.
 * When the app-wide mixtapes holder is empty, it fetches the list from the MTS service and stores
 * it through BaseApplication.setMixtapes. The opening page comes from the newInstance argument, a
 * saved state overrides it, and each page change sends page analytics and a screen name.
 */
package fr.synonia.nrj.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.adapters.MixtapesPagerAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.BannerAdHelper;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.Mixtapes;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.text.ParseException;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MixtapesFragment extends AbstractFragment {

    public static int defaultPage = 0;

    /**
     * Argument key for the opening page. The saved-state key "selectedPage" is a different key.
     */
    private static String selectedItemKey = "MIXTAPE_SELECTED_ITEM";
    /**
     * Current page index. Only 0 and 1 are tracked by name.
     */
    private int selectedPage = 0;

    @BindView(R.id.banner) ViewGroup banner;
    @BindView(R.id.mixtapesViewPager) ViewPager pager;
    @BindView(R.id.mixtapesTabs) PagerSlidingTabStrip tabs;

    public static MixtapesFragment newInstance(int selectedPage){
        MixtapesFragment instance = new MixtapesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(selectedItemKey, selectedPage);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPage", selectedPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mixtapes;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The host must be a MainActivity, or this cast throws.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
            actionBar.setTitle(R.string.mixtapes_title);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseApplication.getBus().post(new MiniPlayerEvent(true, false));
        MixtapesPagerAdapter adapter = new MixtapesPagerAdapter(getChildFragmentManager());

        // A null holder or an empty list triggers the fetch. The pager is set up straight away
        // anyway, so the pages show before any response arrives.
        if(BaseApplication.getMixtapes() == null || BaseApplication.getMixtapes().getMixtapes().isEmpty()){
            loadMixtapes();
        }

        pager.setAdapter(adapter);
        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelOffline).setPage(R.string.NRJPageMixtapesSaved).sendPage();
        tabs.setTextSize((int)getResources().getDimension(R.dimen.pager_strip_textsize));
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                selectedPage = pos;
                if(selectedPage == 0) {
                    AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelOffline).setPage(R.string.NRJPageMixtapesSaved).sendPage();
                    ScreenTracker.getInstance().trackScreen("Hors connexion my emporté");
                } else if(selectedPage == 1){
                    AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelOffline).setPage(R.string.NRJPageMixtapesAvailable).sendPage();
                    ScreenTracker.getInstance().trackScreen("Hors connexion a emporter");
                }
            }

            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixel) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // The argument is read first and a saved state overrides it. For example, created with
        // page 1, switched to 0, then rotated, the fragment reopens on page 0.
        if (getArguments() != null) {
            selectedPage = getArguments().getInt(selectedItemKey);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedPage")) {
            selectedPage = savedInstanceState.getInt("selectedPage", 0);
        }
        pager.setCurrentItem(selectedPage);
        // Here any page other than 0 is tracked as the available screen.
        if(selectedPage == 0){
            ScreenTracker.getInstance().trackScreen("Hors connexion my emporté");
        } else {
            ScreenTracker.getInstance().trackScreen("Hors connexion a emporter");
        }

        BannerAdHelper.showAd(getActivity(), banner, AppConstants.MIXTAPES_BANNER);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes menu items added before this fragment's turn, so no options are shown while it
        // is displayed.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadMixtapes(){
        // The web-service version is sent only when it is 2 or higher; below that, null is passed
        // in its place.
        ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url)).getMixtapes(
                getString(R.string.url_path_lang),
                getResources().getInteger(R.integer.ws_version_number) >= 2 ? getResources().getInteger(R.integer.ws_version_number) : null,
                getString(R.string.mts_radio_id),
                new Callback<Mixtapes>() {
                    @Override
                    public void success(Mixtapes mixtapes, Response response) {
                        // When the generation date parses, every mixtape in the response is
                        // stamped with it; otherwise each keeps its own date. The response is
                        // stored either way.
                        Date generationDate = null;
                        try {
                            generationDate = DateFormats.isoDateTimeFormat.parse(mixtapes.getDate());
                        } catch (ParseException e) {
                        }
                        if (generationDate != null) {
                            for (Mixtape mixtape : mixtapes.getMixtapes()) {
                                mixtape.setDate(generationDate);
                            }
                        }
                        BaseApplication.setMixtapes(mixtapes);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
}
