/*
 * Shows the mixtapes saved on the device in a list, using two columns on tablets; a tap plays a
 * mixtape and a long press offers to delete it. The list comes from AppSettings when the view is
 * created, and again whenever a download-finished bus event arrives. The local mixtapes list and
 * the adapter are refilled together so that updatePlaceholder, which reads the local list, matches
 * what is on screen. Playing-state events only redraw rows. Deleting removes the entry from
 * storage, the local list and the adapter, then posts a removal event.
 */
package fr.synonia.nrj.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.adapters.MixtapeSavedAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.events.DownloadFinishEvent;
import fr.synonia.nrj.models.events.MixtapeRemovedEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.player.PlayerManager;

import java.io.File;
import java.util.ArrayList;

public class MixtapesSavedFragment extends AbstractFragment implements MixtapeSavedAdapter.MixtapeSavedListener {

    @BindView(R.id.mixtapesSavedRecyclerView)
    RecyclerView mixtapesSavedRecyclerView;

    @BindView(R.id.mixtapeSavedPlaceholder)
    View mixtapeSavedPlaceholder;

    private MixtapeSavedAdapter mixtapesAdapter;
    /**
     * Mirrors the adapter's items. updatePlaceholder checks whether this list is empty, so it must
     * change in step with every adapter change.
     */
    private ArrayList<Mixtape> mixtapes = new ArrayList<>();

    public static MixtapesSavedFragment newInstance() {
        return new MixtapesSavedFragment();
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    public static String getTabTitle() {
        return BaseApplication.getAppContext().getString(R.string.mixtapes_saved_tab_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mixtapes_saved;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The boolean resource picks the layout: a two-column grid on tablets, a single column on
        // phones.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            this.mixtapesSavedRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            this.mixtapesSavedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        this.mixtapesSavedRecyclerView.setHasFixedSize(true);
        // Replaces the initial empty list with the stored one. reloadMixtapes later clears and
        // refills this same instance.
        mixtapes = AppSettings.getInstance(getActivity()).getMixtapes();
        updatePlaceholder();

        mixtapesAdapter = new MixtapeSavedAdapter(getActivity());
        mixtapesAdapter.clear();
        mixtapesAdapter.addItems(mixtapes);
        mixtapesSavedRecyclerView.setAdapter(this.mixtapesAdapter);

        // Taps and long presses on rows come back to onItemClick and onItemLongClick through this
        // listener.
        this.mixtapesAdapter.setListener(this);
    }

    @Subscribe
    public void OnDownloadFinishEvent(DownloadFinishEvent event){
        // Called by the event bus when a download finishes, so a newly saved mixtape appears
        // without reopening the screen.
        reloadMixtapes();
    }

    private void reloadMixtapes() {
        // Refills the local list first, then the adapter from it, so both hold the same items in
        // the same order. The placeholder is updated last, from the refilled list.
        this.mixtapes.clear();
        this.mixtapes.addAll(AppSettings.getInstance(getActivity()).getMixtapes());
        this.mixtapesAdapter.clear();
        this.mixtapesAdapter.addItems(mixtapes);
        updatePlaceholder();
    }

    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event) {
        // Only redraws the rows so each one reflects the current playing state; the data is left
        // as it is.
        this.mixtapesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // If the app info marks thematic menus as restricted and the user is not logged in, the
        // tap opens the login screen for a result instead of playing anything.
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(getActivity()).isLoggedIn()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 32545);
        } else {
            Mixtape mixtape = mixtapesAdapter.getMixtape(position);

            // A mixtape is playable only if it has a non-empty local path whose file still exists.
            // For example, a stored path whose file was deleted from disk gets the error dialog
            // instead of playback.
            if (mixtape.getLocalUrl() == null || mixtape.getLocalUrl().length() <= 0 || !new File(mixtape.getLocalUrl()).exists()) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title(R.string.error_title).content(R.string.mixtapes_file_removed).positiveText(android.R.string.ok);
                // Any exception from showing the dialog is swallowed, so the tap then has no
                // visible effect.
                try {
                    builder.show();
                } catch (Exception e) {

                }
            } else {
                PlayerManager.getInstance().playMedia(mixtape, true, null);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The mixtape is captured before the dialog opens, so confirming deletes the item that was
        // long-pressed.
        final Mixtape mixtape = mixtapesAdapter.getMixtape(position);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.confirm_remove_mixtape)
                .content(getString(R.string.confirm_remove_mixtape_content, mixtape.getTitle()))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive((materialDialog, dialogAction) -> removeMixtape(mixtape, materialDialog, dialogAction));
        try {
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Runs from the dialog's positive button. Storage is updated before the local list and the
     * adapter, so a later reload will not bring the mixtape back; the bus event lets other
     * subscribers react to the removal.
     */
    void removeMixtape(Mixtape mixtape, MaterialDialog materialDialog, DialogAction dialogAction) {
        AppSettings.getInstance(BaseApplication.getAppContext()).removeMixtape(mixtape);
        mixtapes.remove(mixtape);
        mixtapesAdapter.removeItem(mixtape);

        BaseApplication.getBus().post(new MixtapeRemovedEvent());
        updatePlaceholder();

        Media media = PlayerManager.getInstance().getMedia();
        // If the player currently holds a mixtape with the same local path as the deleted one,
        // playback switches to the premium radio so the removed file no longer plays.
        if (media instanceof Mixtape) {
            Mixtape currentMixtape = (Mixtape) media;

            if (currentMixtape.getLocalUrl() != null && currentMixtape.getLocalUrl().equals(mixtape.getLocalUrl())) {
                PlayerManager.getInstance().play(BaseApplication.getPremiumRadio());
            }
        }

        // Records the deletion as an analytics click.
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelOffline)
                .setChapter(R.string.NRJClickChapterOffline)
                .sendClick(getString(R.string.NRJClickActionMixtapeDelete));
    }

    private void updatePlaceholder() {
        // The list stays visible in both cases. Only the placeholder changes: it is shown when the
        // local list is empty and hidden otherwise.
        this.mixtapesSavedRecyclerView.setVisibility(View.VISIBLE);
        if (mixtapes.isEmpty()) {
            this.mixtapeSavedPlaceholder.setVisibility(View.VISIBLE);
        } else {
            this.mixtapeSavedPlaceholder.setVisibility(View.GONE);
        }
    }
}
