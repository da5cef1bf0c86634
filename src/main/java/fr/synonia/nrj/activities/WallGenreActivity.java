/*
 * Shows a grid of genres and passes results upward. Tapping a genre or the all-radios entry starts
 * WallActivity with REQUEST_WALL. When WallActivity returns RESULT_OK, this activity hands the
 * chosen radio, and the genre if there is one, to its own caller with RESULT_OK and finishes. The
 * mixtape entry finishes with RESULT_OK and no data, and Home cancels.
 */
package fr.synonia.nrj.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.adapters.GenreAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.DrawableUtils;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.ui.CustomLayoutManager;

public class WallGenreActivity extends AbstractActivity implements GenreAdapter.GenreListener {

    /**
     * Result key for the chosen radio. It holds the same string as WallActivity.EXTRA_RADIO, so
     * the extra is read and written under one name.
     */
    public static String EXTRA_RADIO = "EXTRA_RADIO";

    private GenreAdapter adapter;

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        // The screen is reported to the screen tracker on every resume, not just once at creation.
        ScreenTracker.getInstance()
                .trackScreen("Style de hits");
    }

    @BindView(R.id.wallGenreRecyclerView)
    RecyclerView wallGenreRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in WallActivity, phones are locked to portrait before super.onCreate, while tablets
        // can still rotate.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_genre);
        ButterKnife.bind(this);

        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            // Ignored
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));

            // The navigation icon, a close icon tinted white, is set directly on the toolbar.
            Drawable closeIcon = DrawableUtils.tintDrawable(this, R.drawable.ic_close, R.color.white);
            toolbar.setNavigationIcon(closeIcon);
        }

        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelWall)
                .setChapter(R.string.NRJChapterWall)
                .setPage(R.string.NRJPageWallGenre)
                .sendPage();

        setupRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from WallActivity is passed on; a cancel, or any other request
        // code, leaves this screen open.
        if (requestCode == WallActivity.REQUEST_WALL && resultCode == RESULT_OK) {
            Intent result = new Intent();


            WebRadios radio = data.getParcelableExtra(WallActivity.EXTRA_RADIO);

            if (data.hasExtra(WallActivity.EXTRA_GENRE)) {
                Parcelable genre = data.getParcelableExtra(WallActivity.EXTRA_GENRE);
                if (genre != null) {
                    result.putExtra(WallActivity.EXTRA_GENRE, genre);
                }
            }

            // The radio is stored under this class's EXTRA_RADIO key, whose string matches
            // WallActivity's key.
            result.putExtra(WallGenreActivity.EXTRA_RADIO, radio);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private void setupRecyclerView() {
        wallGenreRecyclerView.setItemAnimator(null);

        // Each row has three spans. The first and last adapter positions take all three, and every
        // other item takes one. Example: with 8 items, positions 0 and 7 each fill a full row, and
        // positions 1 to 6 make two rows of three.
        CustomLayoutManager layoutManager = new CustomLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // First and last items span the full width
                return (position == 0 || position == adapter.getItemCount() - 1) ? 3 : 1;
            }
        });
        wallGenreRecyclerView.setLayoutManager(layoutManager);
        adapter = new GenreAdapter(this);
        // Without app infos, no genres are added to the adapter.
        if (BaseApplication.getAppInfos() != null) {
            adapter.addItems(BaseApplication.getAppInfos().getGenres());
        }

        wallGenreRecyclerView.setAdapter(adapter);
        // The listener is this activity, so taps come back through onGenreClick, onAllRadiosClick
        // and onMixtapeClick.
        adapter.setListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onGenreClick(View view, int position) {
        Genre genre = adapter.getGenre(position);
        // Sending the chosen Genre as EXTRA_GENRE makes WallActivity build its genre-filtered
        // list.
        Intent data = new Intent(this, WallActivity.class);
        data.putExtra(WallActivity.EXTRA_GENRE, genre);
        startActivityForResult(data, WallActivity.REQUEST_WALL);
    }

    @Override
    public void onAllRadiosClick(View view, int position) {
        // With no genre extra, WallActivity shows the full radio list.
        startActivityForResult(new Intent(this, WallActivity.class), WallActivity.REQUEST_WALL);
    }

    @Override
    public void onMixtapeClick() {
        // setResult with only a code leaves the caller with a null data intent.
        setResult(RESULT_OK);
        finish();
    }
}
