/*
 * Lists the apps from BaseApplication.getAppInfos and opens the one the user taps. onCreateView
 * styles the action bar and sets up the RecyclerView. onViewCreated copies the apps into the
 * fragment's own list and gives that list to a new AppAdapter. onItemClick reads the same list by
 * position and passes the entry to openApp. openApp either launches the installed app through a
 * deep link or opens its Play Store page. If the launch fails, it posts a snack bar whose retry
 * action goes back through onRetryClicked to openApp.
 */
package fr.synonia.nrj.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.adapters.AppAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppInstallChecker;
import fr.synonia.nrj.models.App;
import fr.synonia.nrj.models.AppInfos;
import fr.synonia.nrj.models.events.AppDownloadEvent;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.models.events.SnackBarEvent;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;
import java.util.Locale;

public class ApplicationsFragment extends AbstractFragment implements AppAdapter.AppListener {

    @BindView(R.id.applicationsRecyclerView) RecyclerView applicationsRecyclerView;

    /**
     * Holds the same entries as the adapter, in the same order, so a click position from the
     * adapter indexes into it.
     */
    private ArrayList<App> apps = new ArrayList<>();

    public static ApplicationsFragment newInstance() {
        return new ApplicationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        ScreenTracker.getInstance().trackScreen("Applications");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu before the superclass call, so this screen shows none of the options
        // items already in it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_applications;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelRadios).setPage(R.string.NRJPageMobileApps).track();

        // The cast fails with ClassCastException if the host activity is not a MainActivity.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
            actionBar.setTitle(R.string.applications_title);
        }

        applicationsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        applicationsRecyclerView.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(rootView, savedInstanceState);

        BaseApplication.getBus().post(new MiniPlayerEvent(true, false));

        // Clearing first avoids duplicates when the view is rebuilt while the fragment instance is
        // kept; a null AppInfos or null app list leaves the screen empty.
        apps.clear();
        AppInfos appInfos = BaseApplication.getAppInfos();
        if (appInfos != null && appInfos.getApps() != null) {
            apps.addAll(appInfos.getApps());
        }

        AppAdapter adapter = new AppAdapter();
        adapter.setListener(this);
        adapter.addItems(apps);
        applicationsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        App app = apps.get(position);
        openApp(app);
    }

    private void openApp(App app) {

        // The download event is posted before either branch, so it fires for installed and missing
        // apps alike.
        BaseApplication.getBus().post(new AppDownloadEvent(app.getName()));

        // The app's url field is used as its package name, both for the install check and for the
        // Play Store id below.
        if (AppInstallChecker.isPackageInstalled(app.getUrl())) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.setData(Uri.parse(String.format(Locale.getDefault(), "%swebradios", app.getScheme())));

            // Playback stops only when startActivity returns without throwing; if no activity
            // handles the link, the snack bar offers a retry that runs openApp for the same app.
            try {
                startActivity(appIntent);
                PlayerManager.getInstance().stopPlayback();
            } catch (ActivityNotFoundException ex) {
                BaseApplication.getBus()
                        .post(new SnackBarEvent(R.string.application_not_found, R.string.action_retry,
                                ApplicationClickListener.create(ApplicationsFragment.this, app)));
            }
        }
        else {
            AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks)
                    .trackClick(getString(R.string.NRJClickActionGooglePlay));

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + app.getUrl())));
        }
    }

    /**
     * The view argument is not used; the retry simply repeats the whole openApp flow, including
     * the download event.
     */
    void onRetryClicked(App app, View view) {
        openApp(app);
    }
}
