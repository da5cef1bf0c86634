/*
 * Lists the mixtapes offered for download, taken from the app-wide holder in BaseApplication, and
 * lets the user play a saved one or start and stop its download. A download request first passes
 * through login (LoginActivity returns the mixtape in its result) and then a storage permission
 * request. Only after that does a MixtapeDownloadTask start, registered in the app-wide task map
 * under the mixtape URL. Bus events refresh the list, the title date and each row's progress. The
 * adapter is created in onViewCreated, and most handlers use it without a null check.
 */
package fr.synonia.nrj.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.adapters.MixtapeAvailableAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.events.DownloadCancelEvent;
import fr.synonia.nrj.models.events.DownloadFinishEvent;
import fr.synonia.nrj.models.events.DownloadProgressEvent;
import fr.synonia.nrj.models.events.MixtapeRemovedEvent;
import fr.synonia.nrj.models.events.MixtapesEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.MixtapeDownloadTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class MixtapesAvailableFragment extends AbstractFragment implements MixtapeAvailableAdapter.OnMixtapeActionListener {

    /**
     * MixtapesAvailableFragment_ViewBinding assigns these package-private fields directly.
     */
    @BindView(R.id.mixtapesAvailableTitleTextView)
    TextView mixtapesAvailableTitleTextView;
    @BindView(R.id.mixtapesAvailableRecyclerView)
    RecyclerView mixtapesAvailableRecyclerView;

    private MixtapeAvailableAdapter adapter;
    /**
     * Feeds the adapter. It is refilled from the holder in onViewCreated and
     * onMixtapeRemovedEvent, but replaced by a new copy, or by null, in onMixtapesEvent.
     */
    private ArrayList<Mixtape> mixtapes = new ArrayList<>();

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        // Redraws every row each time the fragment resumes, since download or playback state may
        // have changed meanwhile.
        adapter.notifyDataSetChanged();
    }

    /**
     * Static and based on the application context, so it needs no fragment instance.
     */
    public static String getTitle() {
        return BaseApplication.getAppContext().getString(R.string.mixtapes_available_tab_title);
    }

    public static MixtapesAvailableFragment newInstance() {
        return new MixtapesAvailableFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mixtapes_available;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no item animator, the frequent progress updates redraw rows without change
        // animations.
        mixtapesAvailableRecyclerView.setItemAnimator(null);
        // Tablets get two columns; other devices get a single vertical list.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            mixtapesAvailableRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            mixtapesAvailableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        mixtapesAvailableRecyclerView.setHasFixedSize(true);

        // Only a non-empty holder replaces the local list and sets the title. Otherwise the list
        // keeps its current contents, which are empty on a new instance.
        if(BaseApplication.getMixtapes() != null && BaseApplication.getMixtapes().getMixtapes() != null && !BaseApplication.getMixtapes().getMixtapes().isEmpty()){
            mixtapes.clear();
            mixtapes.addAll(BaseApplication.getMixtapes().getMixtapes());
            if(mixtapesAvailableTitleTextView != null) {
                try {
                    // The holder's ISO date is reformatted with slashDateFormat into the title. If
                    // parsing fails, the title keeps the text from the layout.
                    Date date = DateFormats.isoDateTimeFormat.parse(BaseApplication.getMixtapes().getDate());
                    String title = getString(R.string.mixtape_date_title, DateFormats.slashDateFormat.format(date));
                    mixtapesAvailableTitleTextView.setText(title);
                } catch (ParseException e) {
                }
            }
        }
        adapter = new MixtapeAvailableAdapter(getActivity());
        adapter.clear();
        adapter.addItems(mixtapes);
        mixtapesAvailableRecyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // Each URL with a registered task starts at 0 of 100, so downloads begun before the view
        // was recreated show as in progress until the next progress event.
        for (String mixtapeUrl : BaseApplication.getDownloadTasks().keySet()) {
            adapter.updateProgress(mixtapeUrl, 0, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 32545 is the request code used in onDownloadRequested. After a successful login, the
            // mixtape comes back in the "LISTENER" extra and its download starts; other codes and
            // results are ignored.
            case 32545:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Parcelable mixtape = data.getParcelableExtra("LISTENER");
                        if (mixtape instanceof Mixtape) {
                            downloadMixtape((Mixtape) mixtape);
                        }
                        break;
                }
                break;
        }
    }

    @Subscribe
    public void onMixtapesEvent(MixtapesEvent event){
        if(BaseApplication.getMixtapes() != null){
            // Takes a fresh copy of the holder's list, or null when the holder has none. The
            // adapter null check covers events that arrive before onViewCreated.
            mixtapes = BaseApplication.getMixtapes().getMixtapes() != null ? new ArrayList<>(BaseApplication.getMixtapes().getMixtapes()) : null;
            if(mixtapesAvailableTitleTextView != null) {
                try {
                    Date date = DateFormats.isoDateTimeFormat.parse(BaseApplication.getMixtapes().getDate());
                    String title = getString(R.string.mixtape_date_title, DateFormats.slashDateFormat.format(date));
                    mixtapesAvailableTitleTextView.setText(title);
                } catch (ParseException e) {
                }
            }
            if(adapter != null) {
                adapter.clear();
                adapter.addItems(mixtapes);
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        Mixtape mixtape = adapter.getMixtape(pos);
        // Only a saved mixtape is played, and the player gets the stored copy looked up by URL,
        // not the list's instance. Tapping an unsaved mixtape does nothing.
        if(AppSettings.getInstance(getActivity()).isMixtapeSaved(mixtape)){
            Mixtape storedMixtape = AppSettings.getInstance(getActivity()).getMixtapeByUrl(mixtape.getUrl());
            PlayerManager.getInstance().playMedia(storedMixtape, true, null);
        }
    }

    @Override
    public void onDownloadRequested(View view, int pos) {
        final Mixtape mixtape = adapter.getMixtape(pos);

        // Logged-in users download at once. Others are sent to login with the mixtape attached,
        // and onActivityResult resumes the download.
        if (AppSettings.getInstance(getActivity()).isLoggedIn()) {
            downloadMixtape(mixtape);
        } else {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("LISTENER", mixtape);
            this.startActivityForResult(loginIntent, 32545);
        }
    }

    private void downloadMixtape(final Mixtape mixtape){
        // Requests read and write storage together. The combined outcome goes to a subscriber
        // built from this fragment and the mixtape.
        new com.tbruyelle.rxpermissions.RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(MixtapeActionListener.create(this, mixtape));
    }

    /**
     * On a grant, the task runs on the shared thread pool, so several downloads can progress at
     * once. Registering it under its URL lets onStopRequested and onViewCreated find it, and a
     * second request for the same URL overwrites the map entry. A refusal shows an error dialog,
     * and any exception from show() is swallowed.
     */
    void onPermissionResult(Mixtape mixtape, Boolean isGranted) {
        if (isGranted){
            MixtapeDownloadTask downloadTask = new MixtapeDownloadTask(mixtape);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            BaseApplication.getDownloadTasks().put(mixtape.getUrl(), downloadTask);
            AnalyticsTracker.getInstance()
                    .setLevel(R.integer.NRJLevelOffline)
                    .setChapter(R.string.NRJClickChapterOffline)
                    .sendClick(getString(R.string.NRJClickActionMixtapeDownload));
        } else {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
            dialogBuilder.title(R.string.error_title)
                    .content(R.string.error_permission_storage)
                    .positiveText(android.R.string.ok);
            try {
                dialogBuilder.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStopRequested(View view, int pos) {
        final Mixtape mixtape = adapter.getMixtape(pos);
        // Cancels with interruption allowed, then drops the map entry. A URL with no registered
        // task is ignored.
        if(BaseApplication.getDownloadTasks().containsKey(mixtape.getUrl())){
            AsyncTask downloadTask = (AsyncTask) BaseApplication.getDownloadTasks().get(mixtape.getUrl());
            downloadTask.cancel(true);
            BaseApplication.getDownloadTasks().remove(mixtape.getUrl());
        }
    }

    @Subscribe
    public void OnDownloadProgressEvent(DownloadProgressEvent downloadProgressEvent){
        // Progress and max are passed through unchanged, keyed by mixtape URL.
        adapter.updateProgress(downloadProgressEvent.getMixtapeUrl(), downloadProgressEvent.getProgress(), downloadProgressEvent.getMax());
    }

    @Subscribe
    public void OnDownloadFinishEvent(DownloadFinishEvent downloadFinishEvent){
        // Finish and cancel both report 100 of 100 for the URL, so the row is updated the same way
        // in either case.
        adapter.updateProgress(downloadFinishEvent.getMixtapeUrl(), 100, 100);
    }

    @Subscribe
    public void OnDownloadCancelEvent(DownloadCancelEvent downloadCancelEvent){
        adapter.updateProgress(downloadCancelEvent.getMixtapeUrl(), 100, 100);
    }

    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent playingStateChangeEvent){
        // Redraws every row so each one reflects the player's new state.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMixtapeRemovedEvent(MixtapeRemovedEvent mixtapeRemovedEvent){
        // Refills the same list instance from the holder, then rebuilds and redraws the adapter.
        if(BaseApplication.getMixtapes() != null){
            mixtapes.clear();
            mixtapes.addAll(BaseApplication.getMixtapes().getMixtapes());
        }
        adapter.clear();
        adapter.addItems(mixtapes);
        adapter.notifyDataSetChanged();
    }
}
