/*
 * Shows a searchable grid of web radios and returns the radio the user picks to the calling
 * activity in an EXTRA_RADIO result. onCreate builds the list in one of two ways: from a Genre
 * extra (the premium radio, then the genre's highlighted radios with the genre's logos) or from
 * the full list; WallRadioAdapter then displays it. A tap may first go through FormActivity
 * (request 2364) and then LoginActivity (request 32545). onActivityResult picks the selection back
 * up from their results, and selectRadio ends it with RESULT_OK. Long presses toggle favorites:
 * removal asks for confirmation, and a toggle that AppSettings refuses leads to login. Typing in
 * the SearchView filters the adapter, and the FilterFinishedEvent subscriber shows the placeholder
 * when nothing matches.
 */
package fr.synonia.nrj.activities;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.adapters.WallRadioAdapter;
import fr.synonia.nrj.ads.AppConstants;
import fr.synonia.nrj.ads.InterstitialAd;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.ShortcutHelper;
import fr.synonia.nrj.helpers.ViewReveal;
import fr.synonia.nrj.models.Genre;
import fr.synonia.nrj.models.GenreRadio;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FilterFinishedEvent;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.models.events.StartInterstitialHiddenEvent;

import java.util.ArrayList;
import java.util.Date;

public class WallActivity extends AbstractActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Request code that callers use to start this activity; WallGenreActivity checks it, together
     * with RESULT_OK, when the result comes back.
     */
    public static int REQUEST_WALL = 9999;
    /**
     * Intent extra key with two uses: in the launching intent it holds the Genre that narrows the
     * grid, and in the result it returns that same genre beside the chosen radio.
     */
    public static String EXTRA_GENRE = "EXTRA_GENRE";
    /**
     * Result extra key that holds the chosen WebRadios.
     */
    public static String EXTRA_RADIO = "EXTRA_RADIO";

    /**
     * Null when BaseApplication was not initialized during onCreate, or when AppConstants has no
     * ad for INTERSTITIAL_ID.
     */
    private InterstitialAd interstitial;
    private ActionBar actionBar;
    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the options menu has been built.
     */
    private SearchView searchView;
    private WallRadioAdapter adapter;
    /**
     * Starts empty. In the genre case entries are appended to it; otherwise it is replaced by the
     * list that getWebRadiosList returns.
     */
    private ArrayList<WebRadios> webRadios = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Adds the simple class name to the Crashlytics log each time the screen resumes.
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @BindView(R.id.gridview_wall)
    GridView wallGridView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.placeHolderTextView)
    TextView placeHolderTextView;

    /**
     * The two overlay views are looked up without being required, so either field can be null when
     * the layout lacks that view.
     */
    @Nullable
    @BindView(R.id.tipsOverlay)
    View tipsOverlay;

    @Nullable
    @BindView(R.id.tipsOverlayBackground)
    View tipsOverlayBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate, while tablets can still rotate;
        // setupGridView picks 6 columns for a tablet in landscape.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);
        ButterKnife.bind(this);
        ShortcutHelper.reportWallShortcutUsed(this);

        // An exception from setSupportActionBar is ignored; getSupportActionBar may then return
        // null, and the check below handles that.
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            // Ignored
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The back arrow is tinted white with SRC_ATOP so it shows on the action bar colour
            // set below.
            Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
            if (backIcon != null) {
                backIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            }

            actionBar.setHomeAsUpIndicator(backIcon);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
        }

        // With a genre extra, the grid holds the premium radio followed by that genre's
        // highlighted radios. Analytics gets the genre name as the sub-chapter, and the screen
        // tracker gets a per-genre screen name.
        if (getIntent().hasExtra(EXTRA_GENRE)) {
            Genre genre = getIntent().getParcelableExtra(EXTRA_GENRE);

            AnalyticsTracker.getInstance()
                    .setLevel(R.integer.NRJLevelWall)
                    .setChapter(R.string.NRJChapterWall)
                    .setSubChapter(genre.getName())
                    .sendPage();

            ScreenTracker.getInstance()
                    .trackScreen("Style de hits[" + genre.getName() + "]");

            // In a genre wall the premium radio is always the first entry.
            webRadios.add(BaseApplication.getPremiumRadio());

            // A highlight entry whose web radio getWebRadio can't find is skipped. One whose clone
            // fails is dropped and its trace printed.
            for (GenreRadio radio : genre.getHighlightWebRadios()) {
                WebRadios webRadio = BaseApplication.getWebRadio(radio.getWebradio());
                if (webRadio != null) {
                    try {
                        // The genre's logo is set on a clone, not on the instance getWebRadio
                        // returned.
                        webRadio = (WebRadios) webRadio.clone();
                        webRadio.setLogo(radio.getLogo());
                        webRadios.add(webRadio);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The genre name replaces the empty title set on the action bar above.
            actionBar.setTitle(genre.getName());

        } else {

            AnalyticsTracker.getInstance()
                    .setLevel(R.integer.NRJLevelWall)
                    .setChapter(R.string.NRJChapterWall)
                    .setPage(R.string.NRJPageWallAll)
                    .sendPage();


            // Without a genre, the wall shows every radio: the field now refers to the list that
            // getWebRadiosList returns, not the empty list it started with.
            webRadios = BaseApplication.getWebRadiosList();
        }

        setupGridView();


        // The interstitial is set up and shown only when BaseApplication reports it is
        // initialized; otherwise interstitial stays null.
        if (BaseApplication.isInitialized()) {
            setupInterstitial();
            showInterstitial();
        }
    }

    /**
     * Whether the ad is closed or fails, a StartInterstitialHiddenEvent is posted on the bus, so
     * subscribers hear that the interstitial has ended either way. A successful load posts
     * nothing.
     */
    private void setupInterstitial() {
        interstitial = AppConstants.getInstance().getAd(AppConstants.INTERSTITIAL_ID);
        if (interstitial != null) {
            interstitial.setActivity(this);
            interstitial.setAdListener(new InterstitialAd.AdListener() {
                @Override
                public void onAdClosed() {
                    BaseApplication.getBus().post(new StartInterstitialHiddenEvent());
                }

                @Override
                public void onAdLoaded(Object ad) {
                }

                @Override
                public void onAdFailed(Exception e) {
                    BaseApplication.getBus().post(new StartInterstitialHiddenEvent());
                }
            });
        }
    }

    private void showInterstitial() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled here: 2364 from FormActivity, started in onItemClick, and
        // 32545 from LoginActivity, started in selectRadio, onItemLongClick and
        // removeFavoriteRadio. Any other code is ignored.
        switch (requestCode) {
            // Form result
            case 2364:
                switch (resultCode) {
                    // RESULT_OK and result code 2342 both continue the selection with the radio
                    // that came back under "RADIO"; selectRadio may still send the user to login.
                    case Activity.RESULT_OK:
                    case 2342:
                        if (data.hasExtra("RADIO")) {
                            WebRadios webRadio = data.getParcelableExtra("RADIO");
                            selectRadio(webRadio);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Login result
            case 32545:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // IS_CLICKED is false when the extra is absent. The favorite is toggled
                        // when LISTENER holds a WebRadios or when IS_CLICKED is set. The radio is
                        // selected only when IS_CLICKED is set, and selectRadio sets that flag in
                        // the request it sends.
                        Parcelable extra = data.getParcelableExtra("LISTENER");
                        boolean isClicked = data.getBooleanExtra("IS_CLICKED", false);
                        if (extra instanceof WebRadios || isClicked) {
                            AppSettings.getInstance(this).toggleFavorite((WebRadios) extra);
                            adapter.notifyDataSetChanged();
                        }

                        if (isClicked) {
                            selectRadio((WebRadios) extra);
                        }

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * The column count is 6 on a tablet in landscape and 4 on a tablet in portrait or on any
     * phone. The same count goes to the adapter and to setNumColumns so they agree on the layout.
     * The placeholder is hidden here, and onFilterFinishedEvent shows it again when needed.
     */
    private void setupGridView() {
        placeHolderTextView.setVisibility(View.GONE);

        int columnCount = 4;
        if (getResources().getBoolean(R.bool.is_tablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 6;
        }

        adapter = new WallRadioAdapter(this, BaseApplication.getRadioPics(), columnCount, BaseApplication.isRepeatPremium());
        adapter.addRadios(webRadios);
        wallGridView.setAdapter(adapter);
        wallGridView.setNumColumns(columnCount);
        wallGridView.setOnItemClickListener(this);
        wallGridView.setLongClickable(true);
        wallGridView.setOnItemLongClickListener(this);

        // post queues the runnable on the UI thread, so it runs after onCreate has returned rather
        // than during setup.
        wallGridView.post(WallActivityTipsOverlayRunnable.create(this));
    }

    /**
     * Passes both overlay views, either of which may be null, to ViewReveal.hideOnTouch.
     */
    void setupTipsOverlay() {
        ViewReveal.hideOnTouch(this, tipsOverlay, tipsOverlayBackground);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home works in two steps. With the search open, it only collapses the search and switches
        // the home icon to the close icon. With the search collapsed, it cancels with an empty
        // result intent and finishes.
        if (item.getItemId() == android.R.id.home) {
            if (searchView.isIconified()) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                searchView.setIconified(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so it ends up holding only the items from
        // R.menu.search.
        menu.clear();

        getMenuInflater().inflate(R.menu.search, menu);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        searchView.setClipChildren(false);
        searchView.setClipToPadding(false);
        if (searchView != null) {

            searchView.setOnSearchClickListener(WallActivityClickListener.create(this));

            // The views inside the SearchView are reached through the support library's own ids.
            // The text field is restyled to white text on a transparent background, with no hint
            // and no visible cursor.
            EditText searchPlate = searchView.findViewById(R.id.search_src_text);
            searchPlate.setCompoundDrawables(null, null, null, null);
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
            searchPlate.setTextColor(Color.WHITE);
            searchPlate.setCursorVisible(false);
            searchPlate.setHintTextColor(Color.WHITE);
            searchPlate.setHint("");


            ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
            if (closeBtn != null) {
                closeBtn.setImageResource(R.drawable.ic_cancel);
            }

            LinearLayout searchPlateBar = searchView.findViewById(R.id.search_bar);
            // A 200 ms LayoutTransition animates the search bar's children as the field expands
            // and collapses.
            LayoutTransition lt = new LayoutTransition();
            lt.setDuration(200);
            searchPlateBar.setLayoutTransition(lt);
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When the search opens, the home icon becomes the back arrow; onBackPressed and
     * onOptionsItemSelected set it back to the close icon when the search collapses.
     */
    void onSearchOpened(View view) {
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-premium radio goes to FormActivity (request 2364) only when all of these hold: app
        // infos exist with the form enabled, a questionnaire exists, the last capping date is
        // before now, and the form is not yet validated. A premium radio, or any condition that
        // fails, selects the radio directly.
        WebRadios radio = adapter.getRadio(position);
        if (!radio.isPremium() && BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().isFormEnabled() && BaseApplication.getQuestionnaire() != null
                && AppSettings.getInstance(this).getLastCapping().before(new Date()) && !AppSettings.getInstance(this).isValidateForm()) {
            Intent formActivity = new Intent(this, FormActivity.class);
            formActivity.putExtra("RADIO", radio);
            startActivityForResult(formActivity, 2364);
        } else {
            selectRadio(radio);
        }
    }

    /**
     * A non-premium radio needs a login when the app infos mark the thematic menu as restricted
     * and the user is not logged in. In that case the radio goes to LoginActivity as LISTENER with
     * IS_CLICKED true, and onActivityResult calls back here after login. Otherwise the radio, plus
     * the incoming genre if there is one, is returned with RESULT_OK and the activity finishes.
     */
    private void selectRadio(WebRadios radio) {

        if (!radio.isPremium() && BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(this).isLoggedIn()) {
            Intent loginActivity = new Intent(WallActivity.this, LoginActivity.class);
            loginActivity.putExtra("LISTENER", radio);
            loginActivity.putExtra("IS_CLICKED", true);
            startActivityForResult(loginActivity, 32545);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_RADIO, radio);

            // The genre from the launching intent is returned as well, so that WallGenreActivity
            // can pass it on to its own caller.
            if (getIntent().hasExtra(EXTRA_GENRE)) {
                Parcelable genre = getIntent().getParcelableExtra(EXTRA_GENRE);
                if (genre != null) {
                    data.putExtra(EXTRA_GENRE, genre);
                }
            }

            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // A click that reaches this listener cancels the wall, setting no result intent.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Long presses on premium radios do nothing; the press is consumed in every case by returning
     * true.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        WebRadios webRadio = adapter.getRadio(position);
        if (!webRadio.isPremium()) {
            // Removing a favorite asks for confirmation first; the positive button runs a
            // WallActivityRadiosCallback built with this activity and the radio.
            if (AppSettings.getInstance(this).isFavorite(webRadio)) {
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
                dialog.title(R.string.confirm_remove_fav_title)
                        .content(getString(R.string.confirm_remove_fav, webRadio.getName()))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(WallActivityRadiosCallback.create(this, webRadio));
                // Any exception from show is ignored, and the favorite then stays in place.
                try {
                    dialog.show();
                } catch (Exception e) {
                    // Ignored
                }
            } else {
                AnalyticsTracker.getInstance()
                        .setLevel(R.integer.NRJLevelMiscLinks)
                        .setChapter(R.string.NRJClickChapterFavoriteAdd)
                        .setSource("wall")
                        .sendClick(webRadio.getName());

                // When toggleFavorite returns false, LoginActivity is started with the radio as
                // LISTENER but without IS_CLICKED. onActivityResult then retries the toggle
                // without selecting the radio.
                if (!AppSettings.getInstance(this).toggleFavorite(webRadio)) {
                    Intent loginActivity = new Intent(this, LoginActivity.class);
                    loginActivity.putExtra("LISTENER", webRadio);
                    startActivityForResult(loginActivity, 32545);
                }
            }

            // The grid is refreshed straight away, even while the dialog is still open or a login
            // is pending.
            adapter.notifyDataSetChanged();
        }

        return true;
    }

    /**
     * Reports the removal click, then toggles the favorite off. If AppSettings refuses, the same
     * login step as in onItemLongClick follows, and onActivityResult retries the toggle.
     */
    void removeFavoriteRadio(WebRadios webRadio, MaterialDialog dialog, DialogAction action) {
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelMiscLinks)
                .setChapter(R.string.NRJClickChapterFavoriteRemove)
                .setSource("wall")
                .sendClick(webRadio.getName());

        if (AppSettings.getInstance(WallActivity.this).toggleFavorite(webRadio)) {
            adapter.notifyDataSetChanged();
        } else {
            Intent loginActivity = new Intent(WallActivity.this, LoginActivity.class);
            loginActivity.putExtra("LISTENER", webRadio);
            startActivityForResult(loginActivity, 32545);
        }
    }

    /**
     * Submitting does nothing more, because onQueryTextChange already filters on each keystroke;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null or empty query is turned into an empty filter string, so the filter never
        // receives null.
        if (TextUtils.isEmpty(query)) {
            adapter.getFilter().filter("");
        } else {
            adapter.getFilter().filter(query);
        }
        return true;
    }

    /**
     * Called through the bus when a FilterFinishedEvent arrives; the placeholder is shown only
     * when filteredRadios is empty.
     */
    @Subscribe
    public void onFilterFinishedEvent(FilterFinishedEvent event) {
        if (adapter.filteredRadios.size() > 0) {
            placeHolderTextView.setVisibility(View.GONE);
        } else {
            placeHolderTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws every grid cell whenever a PlayingStateChangeEvent arrives on the bus.
     */
    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A fixed key and value are added before super saves the rest, so the saved bundle always
        // holds at least this entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search and sets the home icon to the close icon. It leaves
        // the screen only when the search is collapsed or the menu has not been built yet.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        } else {
            super.onBackPressed();
        }
    }
}
