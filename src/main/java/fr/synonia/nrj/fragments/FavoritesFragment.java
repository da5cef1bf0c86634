/*
 * Shows the user's saved favorite web radios, in a grid on tablets and in a list otherwise, built
 * by turning the stored radio id strings into radio objects. One `favorites` list is cleared and
 * refilled on each reload and then rendered by the adapter. Reloads run when the view is created,
 * on every resume and on a favorite-change event. Each reload also adds the loaded radio ids to
 * `radioStates` and subscribes that map for metadata, and `onDestroy` unsubscribes the same map. A
 * tap plays the radio with all favorites as its queue unless a login gate applies. A long press
 * confirms removal or adds the radio back, and subscribed events are handed to the UI thread with
 * `runOnUiThread`.
 */
package fr.synonia.nrj.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.adapters.FavoriteAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Favorite;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FavoriteChangeEvent;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesFragment extends AbstractFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Which of these views exist depends on the layout: the code touches the grid only on tablets,
     * and the list and top overlay only on phones.
     */
    @Nullable
    @BindView(R.id.favoritesListView)
    ListView favoritesListView;
    @Nullable
    @BindView(R.id.favoritesGridView)
    GridView favoritesGridView;
    @Nullable
    @BindView(R.id.topOverlay)
    View topOverlay;
    @BindView(R.id.favoritePlaceholder)
    @Nullable
    View favoritePlaceholder;

    /**
     * Filled only by clearing and re-adding, so the object handed to the adapter in onViewCreated
     * stays the one the fragment updates.
     */
    private ArrayList<Favorite> favorites = new ArrayList<>();

    private FavoriteAdapter adapter;
    /**
     * Maps each loaded radio id to false and is passed to MetadatasService for subscribe and
     * unsubscribe; entries are only ever added, so ids of removed favorites stay in the map.
     */
    private HashMap<Integer, Boolean> radioStates;

    public static String getTitle() {
        return BaseApplication.getAppContext().getString(R.string.favorites_tab_title);
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorites_page;
    }

    /**
     * On tablets the overlay is left alone, so a missing overlay view is never touched there.
     */
    private void setTopOverlayColor(int color) {
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            topOverlay.setBackgroundColor(color);
        }
    }

    private void updatePlaceholderVisibility() {
        // && binds tighter than ||: the placeholder shows for an empty list or for a single
        // premium entry; one premium favorite gives VISIBLE, one normal favorite gives GONE, two
        // entries give GONE.
        if (favorites.isEmpty() || favorites.size() == 1 && favorites.get(0).getWebradio().isPremium()) {
            favoritePlaceholder.setVisibility(View.VISIBLE);
        } else {
            favoritePlaceholder.setVisibility(View.GONE);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTopOverlayColor(BaseApplication.getMainColor());
        // Must exist before loadFavorites, which writes into it.
        radioStates = new HashMap<>();
        loadFavorites();
        adapter = new FavoriteAdapter();
        adapter.setFavorites(favorites);
        // The same adapter and the same item listeners go to whichever view the layout uses.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            setupGridView();
        } else {
            setupListView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        setTopOverlayColor(BaseApplication.getMainColor());
        // Repeats the steps of loadFavorites so that favorites changed elsewhere show up on
        // return, and notifies the adapter, which loadFavorites itself does not.
        favorites.clear();
        for (String favoriteRadioId : AppSettings.getInstance(getActivity()).getFavorites()) {
            // Stored ids are strings, and parseInt throws NumberFormatException on a non-numeric
            // one; ids with no known radio are skipped.
            WebRadios webRadios = BaseApplication.getWebRadio(Integer.parseInt(favoriteRadioId));
            if (webRadios != null) {
                favorites.add(Favorite.newInstance(webRadios));
            }
        }
        adapter.notifyDataSetChanged();
        updatePlaceholderVisibility();

        for (Favorite favorite : favorites) {
            radioStates.put(favorite.getWebradio().getRadioId(), false);
        }
        // The whole map is subscribed again each time, including ids added by earlier reloads.
        MetadatasService.subscribeAll(getActivity(), radioStates);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the same map that was subscribed, with every id it has collected.
        MetadatasService.unsubscribeAll(radioStates);
    }

    private void loadFavorites() {
        favorites.clear();
        for (String favoriteRadioId : AppSettings.getInstance(getActivity()).getFavorites()) {
            WebRadios webRadios = BaseApplication.getWebRadio(Integer.parseInt(favoriteRadioId));
            if (webRadios != null) {
                favorites.add(Favorite.newInstance(webRadios));
            }
        }
        updatePlaceholderVisibility();
        for (Favorite favorite : favorites) {
            radioStates.put(favorite.getWebradio().getRadioId(), false);
        }
        // Subscription is skipped when the fragment has no activity.
        if (getActivity() != null) {
            MetadatasService.subscribeAll(getActivity(), radioStates);
        }
    }


    private void setupGridView() {
        favoritesGridView.setAdapter(adapter);
        favoritesGridView.setOnItemClickListener(this);
        favoritesGridView.setOnItemLongClickListener(this);
    }

    private void setupListView() {
        favoritesListView.setAdapter(adapter);
        favoritesListView.setOnItemClickListener(this);
        favoritesListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Favorite favorite = adapter.getFavorite(position);
        WebRadios webradio = favorite.getWebradio();
        // Login is asked only for a non-premium radio when app infos exist, the thematic
        // restricted menu flag is on and the user is not logged in; in every other case the radio
        // plays.
        if (!webradio.isPremium() && BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(getActivity()).isLoggedIn()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 32545);
        } else {
            // This local list of stored id strings hides the field; the play queue is rebuilt from
            // storage, not from the displayed list.
            ArrayList<String> favorites = AppSettings.getInstance(getActivity()).getFavorites();
            ArrayList<WebRadios> favoriteWebradios = new ArrayList<>();
            for (String radioIdString : favorites) {
                WebRadios webRadios = BaseApplication.getWebRadio(Integer.parseInt(radioIdString));
                if (webRadios != null) {
                    favoriteWebradios.add(webRadios);
                }
            }
            // The tapped radio is played with the resolved favorites as its list; ids with no
            // known radio are left out.
            PlayerManager.getInstance().playMedia(webradio, true, favoriteWebradios);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Favorite favorite = adapter.getFavorite(position);
        // Long presses on premium radios do nothing, but the method still returns true, so the
        // press is consumed.
        if (!favorite.getWebradio().isPremium()) {
            // A radio still stored as a favorite gets a confirm dialog that leads to
            // removeFavorite; otherwise it is stored again and only the placeholder and adapter
            // are refreshed, because the displayed list is not changed here.
            if (AppSettings.getInstance(getActivity()).isFavorite(favorite.getWebradio())) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.confirm_remove_fav_title)
                        .content(getString(R.string.confirm_remove_fav, favorite.getWebradio().getName()))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive((dialog, which) -> removeFavorite(favorite, dialog, which));
                // Any exception from show is swallowed, and the long press then has no visible
                // effect.
                try {
                    builder.show();
                } catch (Exception ignored) {

                }
            } else {
                AnalyticsTracker.getInstance()
                        .setLevel(R.integer.NRJLevelMiscLinks)
                        .setChapter(R.string.NRJClickChapterFavoriteAdd)
                        .setCategory("favorite")
                        .setAction(favorite.getWebradio().getName());
                AppSettings.getInstance(getActivity()).addFavorite(favorite.getWebradio());
                updatePlaceholderVisibility();
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    void removeFavorite(Favorite favorite, MaterialDialog dialog, DialogAction which) {
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelMiscLinks)
                .setChapter(R.string.NRJClickChapterFavoriteRemove)
                .setCategory("favorite")
                .setAction(favorite.getWebradio().getName());
        // The result of toggleFavorite chooses the path: true removes the radio from storage and
        // from the displayed list, and false opens login with the radio passed as the LISTENER
        // extra.
        if (AppSettings.getInstance(getActivity()).toggleFavorite(favorite.getWebradio())) {
            AppSettings.getInstance(getActivity()).removeFavorite(favorite.getWebradio());
            // Removes the first element equal to this Favorite from the list the adapter renders.
            favorites.remove(favorite);
            updatePlaceholderVisibility();
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LISTENER", favorite.getWebradio());
            startActivityForResult(intent, 32545);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPlaylistChangedEvent(final PlaylistChangedEvent event) {
        // Events are handed to the UI thread before the adapter is touched; the null check covers
        // events that arrive before onViewCreated has built the adapter.
        getActivity().runOnUiThread(this::refreshAdapterIfReady);
    }

    void refreshAdapterIfReady() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike refreshAdapterIfReady, this assumes onViewCreated has already set the adapter.
     */
    void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPlayingStateChangeEvent(final PlayingStateChangeEvent event) {
        getActivity().runOnUiThread(this::notifyAdapterChanged);
    }

    void applyMainColor(MainColorChangeEvent event) {
        // Only has a visible effect on phones, because setTopOverlayColor skips tablets.
        setTopOverlayColor(event.getColor());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMainColorChangeEvent(final MainColorChangeEvent event) {
        getActivity().runOnUiThread(() -> applyMainColor(event));
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onFavoriteChangeEvent(FavoriteChangeEvent event) {
        getActivity().runOnUiThread(this::reloadFavorites);
    }

    /**
     * Rebuilds the list and resubscribes for metadata, then redraws.
     */
    void reloadFavorites() {
        loadFavorites();
        adapter.notifyDataSetChanged();
    }
}
