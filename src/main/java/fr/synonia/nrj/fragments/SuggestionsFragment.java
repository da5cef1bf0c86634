/*
 * Shows suggested web radios, namely a highlighted selection from the app infos and the radios of
 * the current mood, in a RecyclerView fed by SuggestionsAdapter. setupViews builds the adapter
 * once the view exists. After that, Otto bus events update its title, subtitle, mood and radio ids
 * and redraw it, each first hopping to the UI thread. Taps play or stop a radio, or open
 * LoginActivity when the thematic menu is restricted and nobody is logged in. Long presses add or
 * remove favorites, and LoginActivity results return through onActivityResult under request code
 * 32545.
 */
package fr.synonia.nrj.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.adapters.SuggestionsAdapter;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mood;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.AppInfosEvent;
import fr.synonia.nrj.models.events.FavoriteChangeEvent;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MoodsEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.models.events.SuggestionEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestionsFragment extends AbstractFragment implements SuggestionsAdapter.OnRadioClickListener {

    /**
     * Created only in setupViews, called from onViewCreated; the event handlers and refresh
     * methods dereference it, so they rely on the view having been set up.
     */
    private SuggestionsAdapter adapter;

    /**
     * Maps radio ids to flags that all start false, registered with MetadatasService; each
     * loadRadioStates call replaces it, so only the latest map is kept and passed to
     * unsubscribeAll in onDestroy.
     */
    private HashMap<Integer, Boolean> radioStates;

    /**
     * Marked optional, but setupViews dereferences it without a check, so the layout in use must
     * contain this id.
     */
    @Nullable
    @BindView(R.id.suggestionRecyclerView)
    RecyclerView suggestionRecyclerView;

    /**
     * Only touched through setOverlayColor, and only when is_tablet is false.
     */
    @Nullable
    @BindView(R.id.topOverlay)
    View topOverlay;

    /**
     * The arguments are an empty Bundle, and the shown code never reads them back.
     */
    public static SuggestionsFragment newInstance() {

        SuggestionsFragment fragment = new SuggestionsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Casts the host to MainActivity, so the fragment must be attached to one; the bar is made
        // titleless and transparent before the superclass builds the view.
        ActionBar actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {

            actionbar.setTitle("");
            actionbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the class name to Crashlytics; the overlay color is re-read on every resume so it
        // reflects the main color current at that moment.
        Crashlytics.log(getClass().getSimpleName());
        setOverlayColor(BaseApplication.getMainColor());
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_suggestions_page;
    }

    /**
     * The is_tablet boolean resource decides: on tablets the overlay keeps whatever color it has.
     */
    private void setOverlayColor(int color) {
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            topOverlay.setBackgroundColor(color);
        }
    }

    /**
     * Static so a caller can label the tab without an instance; it resolves the string through the
     * application context.
     */
    public static String getTitle() {
        return BaseApplication.getAppContext().getString(R.string.suggestions_tab_title);
    }

    void refreshRadios() {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPlaylistChangedEvent(PlaylistChangedEvent event) {
        getActivity().runOnUiThread(this::refreshRadios);
    }

    @Subscribe
    public void onAppInfosEvent(AppInfosEvent event) {
        // Nothing changes unless the app infos carry a highlighted radio list. Title and ids are
        // set before the redraw, then radio states are reloaded for those ids, replacing any
        // earlier map.
        if (BaseApplication.getAppInfos() != null) {

            AppInfos infos = BaseApplication.getAppInfos();

            if (infos != null && infos.getHighlightedSelectionWebRadios() != null) {

                adapter.setTitle(infos.getHighlightedSelectionLabel());
                adapter.setNewRadioIds(infos.getHighlightedSelectionWebRadios());

                adapter.notifyDataSetChanged();

                loadRadioStates(infos.getHighlightedSelectionWebRadios());

            }
        }
    }

    @Subscribe
    public void onMoodsEvent(MoodsEvent event) {
        // The mood may be loaded on a background thread; the adapter is touched on the UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshMood);
        }
    }

    void refreshMood() {
        // Posted to the UI thread: the fragment may have left its activity by then.
        if (getActivity() == null) {
            return;
        }

        // Read once into a local. The subtitle is set only for a non-null mood, but setMood also
        // receives null, and the list is redrawn in both cases.
        Mood mood = BaseApplication.getMood();

        if (mood != null && BaseApplication.getMood() != null && BaseApplication.getMood().getWebRadioses() != null) {
            loadRadioStates(BaseApplication.getMood().getWebRadioses());
        }

        if (mood != null) {
            adapter.setSubtitle(mood.getLabel());
        }

        adapter.setMood(mood);

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMainColorChangeEvent(final MainColorChangeEvent event) {
        if (getActivity() != null) {
            // The lambda captures the event, so its color is read when the posted work runs on the
            // UI thread.
            getActivity().runOnUiThread(() -> applyMainColor(event));
        }
    }

    void applyMainColor(MainColorChangeEvent event) {
        setOverlayColor(event.getColor());
    }


    @Override
    public void onRadioClick(View view, WebRadios radio) {
        // Media currently loaded in the player, compared below with the clicked radio.
        Media api = PlayerManager.getInstance().getMedia();

        // Builds the queue from the mood's radio ids and skips ids that getWebRadio cannot
        // resolve. For example, ids [4, 7, 9] with 7 unknown give [radio 4, radio 9]. With no mood
        // the list stays empty.
        ArrayList<WebRadios> listeners = new ArrayList<>();

        if (BaseApplication.getMood() != null && BaseApplication.getMood().getWebRadioses() != null) {
            for (Integer listenerId : BaseApplication.getMood().getWebRadioses()) {
                WebRadios listener = BaseApplication.getWebRadio(listenerId);

                if (listener != null) {
                    listeners.add(listener);
                }
            }
        }

        // Order matters: a click on the radio already loaded, while the player reports state 3,
        // stops playback before the login check, so stopping never requires a login.
        if (api instanceof WebRadios && ((WebRadios) api).getRadioId() == radio.getRadioId() && PlayerManager.getInstance().getState() == 3) {
            PlayerManager.getInstance().stopPlayback();
        }
        // User not logged with thematic
        else if (BaseApplication.getAppInfos() != null
                && BaseApplication.getAppInfos().hasThematicRestrictedMenu()
                && !AppSettings.getInstance(getActivity()).isLoggedIn()) {
            // onActivityResult plays only when the returned data carries IS_CLICKED true and a
            // WebRadios under LISTENER.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LISTENER", radio);
            intent.putExtra("IS_CLICKED", true);
            startActivityForResult(intent, 32545);
        }

        else {
            // Plays the clicked radio with the mood queue built above.
            PlayerManager.getInstance().play(radio, listeners);
        }
    }

    @Override
    public void onRadioLongClick(View view, WebRadios radio) {
        // Premium radios never change favorite state here, and nothing happens once the fragment
        // has lost its activity.
        if (!radio.isPremium() && getActivity() != null) {
            if (AppSettings.getInstance(getActivity()).isFavorite(radio)) {
                // A current favorite is removed only after confirmation, and the removal itself
                // runs in onRemoveFavoriteConfirmed.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

                builder.title(R.string.confirm_remove_fav_title)
                        .content(getString(R.string.confirm_remove_fav, radio.getName()))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive((dialog, which) -> onRemoveFavoriteConfirmed(radio, dialog, which));

                try {
                    builder.show();
                } catch (Exception e) {
                }
            } else {

                // A false result from toggleFavorite opens LoginActivity. It is started from the
                // activity, not the fragment, so its result is delivered to the activity's
                // onActivityResult, and this intent sets no IS_CLICKED flag.
                if (!AppSettings.getInstance(getActivity()).toggleFavorite(radio)) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("LISTENER", radio);
                    getActivity().startActivityForResult(intent, 32545);
                }
            }
            // Runs right after the dialog is shown or the toggle is done, so in the dialog branch
            // the redraw happens before the user answers.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Positive-button handler of the removal dialog. A false result from toggleFavorite opens
     * LoginActivity the same way as in onRadioLongClick, and this method does not redraw the list
     * itself.
     */
    void onRemoveFavoriteConfirmed(WebRadios radio, MaterialDialog dialog, DialogAction which) {
        if (!AppSettings.getInstance(getActivity()).toggleFavorite(radio)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("LISTENER", radio);
            getActivity().startActivityForResult(intent, 32545);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 32545 combined with RESULT_OK is handled; other request codes and
        // cancelled results fall through untouched.
        switch (requestCode) {
            case 32545:

                switch (resultCode) {

                    case Activity.RESULT_OK:
                        Parcelable parcelable = data.getParcelableExtra("LISTENER");

                        // A missing IS_CLICKED counts as false, so such a result does nothing.
                        // IS_CLICK_SUGGESTION chooses between playing directly and posting a
                        // SuggestionEvent on the bus.
                        boolean click = data.getBooleanExtra("IS_CLICKED", false);

                        boolean suggestion = data.getBooleanExtra("IS_CLICK_SUGGESTION", false);

                        if (click && parcelable instanceof WebRadios) {

                            // Same queue building as in onRadioClick, using the mood that is
                            // current when the result arrives.
                            ArrayList<WebRadios> listeners = new ArrayList<>();

                            if (BaseApplication.getMood() != null && BaseApplication.getMood().getWebRadioses() != null) {
                                for (Integer listenerId : BaseApplication.getMood().getWebRadioses()) {
                                    WebRadios listener = BaseApplication.getWebRadio(listenerId);

                                    if (listener != null) {
                                        listeners.add(listener);
                                    }
                                }
                            }

                            if (!suggestion) {
                                PlayerManager.getInstance().play((WebRadios) parcelable, listeners);
                            } else {
                                BaseApplication.getBus().post(new SuggestionEvent((WebRadios) parcelable));
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both steps run once the bound views exist, and the overlay color is applied before the
        // adapter is created.
        setOverlayColor(BaseApplication.getMainColor());

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when no id list was ever loaded, for example with no mood and no highlighted
        // selection.
        if (radioStates != null) {
            MetadatasService.unsubscribeAll(radioStates);
        }
    }

    private void setupViews() {
        // The highlighted selection is loaded only when a genre id is set; the mood's ids are
        // loaded next and, if present, replace that map.
        if (BaseApplication.getGenreId() != null && BaseApplication.getAppInfos() != null) {
            loadRadioStates(BaseApplication.getAppInfos().getHighlightedSelectionWebRadios());
        }

        if (BaseApplication.getMood() != null && BaseApplication.getMood().getWebRadioses() != null) {
            loadRadioStates(BaseApplication.getMood().getWebRadioses());
        }

        suggestionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        suggestionRecyclerView.setHasFixedSize(true);
        // The fragment is given both to the constructor and to setListener, and as
        // OnRadioClickListener it receives taps and long presses.
        adapter = new SuggestionsAdapter(getActivity(), this);
        adapter.setListener(this);
        suggestionRecyclerView.setAdapter(adapter);

        // Seeds the adapter from data already loaded, so content that arrived before the view
        // existed is shown without waiting for another bus event.
        if (BaseApplication.getMood() != null) {
            adapter.setSubtitle(BaseApplication.getMood().getLabel());
            adapter.setMood(BaseApplication.getMood());
        }


        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().getHighlightedSelectionWebRadios() != null) {
            adapter.setNewRadioIds(BaseApplication.getAppInfos().getHighlightedSelectionWebRadios());

            adapter.setTitle(BaseApplication.getAppInfos().getHighlightedSelectionLabel());
        }
    }

    /**
     * Null ids leave radioStates as it was. Otherwise a fresh map sends each id to false, so [4,
     * 9] gives {4=false, 9=false} and a repeated id becomes a single key. The whole map then goes
     * to MetadatasService.subscribeAll.
     */
    private void loadRadioStates(ArrayList<Integer> ids) {

        if (ids != null) {
            radioStates = new HashMap<>();

            for (Integer id : ids) {
                radioStates.put(id, false);
            }

            MetadatasService.subscribeAll(getActivity(), radioStates);
        }
    }

    @Subscribe
    public void onFavoriteChangeEvent(FavoriteChangeEvent event) {
        if (getActivity() != null) {
            // Favorite and playing-state changes only redraw the list; both hop to the UI thread
            // and are skipped when the fragment has no activity.
            getActivity().runOnUiThread(this::refreshFavorites);
        }
    }

    void refreshFavorites() {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshPlayingState);
        }
    }

    void refreshPlayingState() {
        adapter.notifyDataSetChanged();
    }
}
