/*
 * Fills up to four suggestion slots inside a fragment's view with web radios looked up by id. Each
 * slot gets a play/pause button holder, an optionally tinted button background, a logo loaded
 * through Picasso, a favorite marker and click and long-click handlers. The constructor registers
 * the instance on the application bus, and release undoes that registration and releases the slot
 * holders. setRadioIds stores the ordered id list and rebinds the slots. Slot clicks and bus
 * SuggestionEvents both go through playRadio, which stops the same radio if it is playing, sends
 * the user to login when required, or plays the radio with the suggestions as alternates. Long
 * clicks go through toggleFavorite, which asks for confirmation only when removing a favorite.
 */
package fr.synonia.nrj.ui.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.SuggestionEvent;
import fr.synonia.nrj.player.PlayerManager;

import java.util.ArrayList;

public class SuggestionController {

    /**
     * Root view searched by id for every slot widget; bindViews does nothing while it is null.
     */
    private View view;

    private Context context;
    private Fragment fragment;
    /**
     * Order decides the slots: index 0 feeds slot 1, index 3 feeds slot 4. Ids past the fourth are
     * never bound to a slot, but playRadio still adds them to the alternate list.
     */
    private ArrayList<Integer> radioIds;
    /**
     * One holder per slot. bindViews releases and replaces it on each rebind of that slot, and
     * release() releases all four.
     */
    private PlayButtonHolder playPauseController1;
    private PlayButtonHolder playPauseController2;
    private PlayButtonHolder playPauseController3;
    private PlayButtonHolder playPauseController4;

    /**
     * The context is read from the fragment once, here. Registering on the bus at this point lets
     * onClickSuggestion receive events before setRadioIds is ever called.
     */
    public SuggestionController(Fragment fragment, View view) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.view = view;

        BaseApplication.getBus().register(this);
    }

    /**
     * Slot n is filled only when the list holds at least n ids and BaseApplication knows the radio
     * for id n. Slots that are skipped are not hidden or cleared, so they keep whatever they
     * showed before. Indices are fixed and not compacted. With ids [5, 9, 12], if 9 is unknown,
     * slot 1 shows 5, slot 2 is left untouched and slot 3 shows 12.
     */
    private void bindViews() {
        if (radioIds != null && view != null) {
            ImageView genreImageView;
            ImageView favoriteImageView;
            FrameLayout playPauseButton;
            RelativeLayout layout;

            if (radioIds.size() >= 1) {
                WebRadios webRadios = BaseApplication.getWebRadio(radioIds.get(0));
                if (webRadios != null) {
                    playPauseButton = (FrameLayout) view.findViewById(R.id.playPauseControlLayout1);

                    // Releasing the old holder first keeps a rebind from leaving the previous
                    // holder attached to the same button.
                    if (playPauseController1 != null) {
                        playPauseController1.release();
                        playPauseController1 = null;
                    }

                    playPauseController1 = new PlayButtonHolder(
                        context,
                        playPauseButton,
                        webRadios,
                        R.drawable.ic_play_small,
                        R.drawable.ic_pause_small,
                        true);

                    // Tinting is switched on by a boolean resource. A radio color of -1 is treated
                    // as having no color, so the app's primary color is used instead. SRC_ATOP
                    // keeps the background's own shape and alpha and paints the color over it.
                    if (context.getResources().getBoolean(R.bool.has_suggestion_play_pause_color)) {
                        // player color
                        if (webRadios.getColor() != -1) {
                            playPauseButton.getBackground().setColorFilter(webRadios.getColor(), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            playPauseButton.getBackground().setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                        }
                    }

                    layout = (RelativeLayout) view.findViewById(R.id.newRadiosButton1);
                    genreImageView = (ImageView) layout.findViewById(R.id.genreImageView1);
                    // The logo URL is built from the radio's logo field and loaded asynchronously
                    // into the slot's image.
                    PicassoHolder.getPicasso(context).load(BaseApplication.buildRadioPicUrl(webRadios.getLogo())).into(genreImageView);

                    favoriteImageView = (ImageView) layout.findViewById(R.id.favoriteImageView1);
                    // The favorite marker reflects the setting at bind time. A later toggle does
                    // not change it until the slots are bound again.
                    favoriteImageView.setVisibility(AppSettings.getInstance(context).isFavorite(webRadios) ? View.VISIBLE : View.GONE);

                    layout.setVisibility(View.VISIBLE);
                    // The lambdas capture the radio resolved in this bind, so a rebind replaces
                    // both listeners with ones for the new radio.
                    layout.setOnClickListener(v -> onRadioClick1(webRadios, v));
                    layout.setOnLongClickListener(v -> onRadioLongClick1(webRadios, v));
                }
            }
            if (radioIds.size() >= 2) {
                WebRadios webRadios = BaseApplication.getWebRadio(radioIds.get(1));
                if (webRadios != null) {
                    playPauseButton = (FrameLayout) view.findViewById(R.id.playPauseControlLayout2);

                    if (playPauseController2 != null) {
                        playPauseController2.release();
                        playPauseController2 = null;
                    }

                    playPauseController2 = new PlayButtonHolder(
                        context,
                        playPauseButton,
                        webRadios,
                        R.drawable.ic_play_small,
                        R.drawable.ic_pause_small,
                        true);

                    if (context.getResources().getBoolean(R.bool.has_suggestion_play_pause_color)) {
                        // player color
                        if (webRadios.getColor() != -1) {
                            playPauseButton.getBackground().setColorFilter(webRadios.getColor(), PorterDuff.Mode.SRC_ATOP);
                        } else {

                            playPauseButton.getBackground().setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    // Slots 2 to 4 repeat the slot 1 steps with their own view ids and holder
                    // field. Only the order of the favorite and logo steps differs, and that has
                    // no effect on the result.
                    layout = (RelativeLayout) view.findViewById(R.id.newRadiosButton2);

                    genreImageView = (ImageView) layout.findViewById(R.id.genreImageView2);
                    favoriteImageView = (ImageView) layout.findViewById(R.id.favoriteImageView2);
                    favoriteImageView.setVisibility(AppSettings.getInstance(context).isFavorite(webRadios) ? View.VISIBLE : View.GONE);
                    PicassoHolder.getPicasso(context).load(BaseApplication.buildRadioPicUrl(webRadios.getLogo())).into(genreImageView);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(v -> onRadioClick2(webRadios, v));
                    layout.setOnLongClickListener(v -> onRadioLongClick2(webRadios, v));

                }
            }
            if (radioIds.size() >= 3) {
                WebRadios webRadios = BaseApplication.getWebRadio(radioIds.get(2));
                if (webRadios != null) {
                    playPauseButton = (FrameLayout) view.findViewById(R.id.playPauseControlLayout3);

                    if (playPauseController3 != null) {
                        playPauseController3.release();
                        playPauseController3 = null;
                    }

                    playPauseController3 = new PlayButtonHolder(
                        context,
                        playPauseButton,
                        webRadios,
                        R.drawable.ic_play_small,
                        R.drawable.ic_pause_small,
                        true);

                    if (context.getResources().getBoolean(R.bool.has_suggestion_play_pause_color)) {
                        // player color
                        if (webRadios.getColor() != -1) {
                            playPauseButton.getBackground().setColorFilter(webRadios.getColor(), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            playPauseButton.getBackground().setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                        }
                    }

                    layout = (RelativeLayout) view.findViewById(R.id.newRadiosButton3);
                    genreImageView = (ImageView) layout.findViewById(R.id.genreImageView3);
                    favoriteImageView = (ImageView) layout.findViewById(R.id.favoriteImageView3);
                    favoriteImageView.setVisibility(AppSettings.getInstance(context).isFavorite(webRadios) ? View.VISIBLE : View.GONE);
                    PicassoHolder.getPicasso(context).load(BaseApplication.buildRadioPicUrl(webRadios.getLogo())).into(genreImageView);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(v -> onRadioClick3(webRadios, v));
                    layout.setOnLongClickListener(v -> onRadioLongClick3(webRadios, v));
                }
            }
            // Slot 4 is bound only when the layout contains its container. The play/pause layout
            // for slot 4 is looked up on the assumption that it exists alongside that container.
            if (radioIds.size() >= 4) {
                // the fourth slot is only present in some layouts
                if (view.findViewById(R.id.newRadiosButton4) != null) {
                    WebRadios webRadios = BaseApplication.getWebRadio(radioIds.get(3));
                    if (webRadios != null) {
                        playPauseButton = (FrameLayout) view.findViewById(R.id.playPauseControlLayout4);

                        if (playPauseController4 != null) {
                            playPauseController4.release();
                            playPauseController4 = null;
                        }

                        playPauseController4 = new PlayButtonHolder(
                            context,
                            playPauseButton,
                            webRadios,
                            R.drawable.ic_play_small,
                            R.drawable.ic_pause_small,
                            true);

                        if (context.getResources().getBoolean(R.bool.has_suggestion_play_pause_color)) {
                            // player color
                            if (webRadios.getColor() != -1) {
                                playPauseButton.getBackground().setColorFilter(webRadios.getColor(), PorterDuff.Mode.SRC_ATOP);
                            } else {

                                playPauseButton.getBackground().setColorFilter(BaseApplication.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                        layout = (RelativeLayout) view.findViewById(R.id.newRadiosButton4);
                        genreImageView = (ImageView) layout.findViewById(R.id.genreImageView4);
                        favoriteImageView = (ImageView) layout.findViewById(R.id.favoriteImageView4);
                        favoriteImageView.setVisibility(AppSettings.getInstance(context).isFavorite(webRadios) ? View.VISIBLE : View.GONE);
                        PicassoHolder.getPicasso(context).load(BaseApplication.buildRadioPicUrl(webRadios.getLogo())).into(genreImageView);
                        layout.setVisibility(View.VISIBLE);
                        layout.setOnClickListener(v -> onRadioClick4(webRadios, v));
                        layout.setOnLongClickListener(v -> onRadioLongClick4(webRadios, v));
                    }
                }
            }
        }
    }

    /**
     * All four click handlers do the same thing, and none of them uses the clicked view.
     */
    void onRadioClick1(WebRadios webRadios, View v){
        playRadio(webRadios);
    }

    /**
     * The result is passed back to the long-click listener, and toggleFavorite always returns
     * true.
     */
    boolean onRadioLongClick1(WebRadios webRadios, View v){
        return toggleFavorite(webRadios);
    }

    void onRadioClick2(WebRadios webRadios,View v){
        playRadio(webRadios);
    }

    boolean onRadioLongClick2(WebRadios webRadios,View v){
        return toggleFavorite(webRadios);
    }

    void onRadioClick3(WebRadios webRadios,View v){
        playRadio(webRadios);
    }

    boolean onRadioLongClick3(WebRadios webRadios,View v){
        return toggleFavorite(webRadios);
    }

    void onRadioClick4(WebRadios webRadios,View v){
        playRadio(webRadios);
    }

    boolean onRadioLongClick4(WebRadios webRadios,View v){
        return toggleFavorite(webRadios);
    }

    /**
     * The list is kept by reference, not copied. Later changes to it affect the alternate list in
     * playRadio, but the slots do not change until this method is called again.
     */
    public void setRadioIds(ArrayList<Integer> radioIds){
        this.radioIds = radioIds;
        bindViews();
    }

    /**
     * Holders are released but their fields are not cleared. After this the instance no longer
     * receives SuggestionEvents.
     */
    public void release() {
        if (playPauseController1 != null) {
            playPauseController1.release();
        }
        if (playPauseController2 != null) {
            playPauseController2.release();
        }
        if (playPauseController3 != null) {
            playPauseController3.release();
        }
        if (playPauseController4 != null) {
            playPauseController4.release();
        }

        BaseApplication.getBus().unregister(this);
    }

    private void playRadio(WebRadios webRadios) {
        PlayerManager playerManager  = PlayerManager.getInstance();
        // The branches are checked in order. Clicking the radio that is already playing stops it
        // even when login would be required. The match is by radio id, so a different instance of
        // the same radio still counts.
        if (playerManager.getMedia() != null && playerManager.getMedia() instanceof WebRadios && ((WebRadios) playerManager.getMedia()).getRadioId() == webRadios.getRadioId() && playerManager.isPlaying()) {
            playerManager.stopPlayer();
        }else if (BaseApplication.getAppInfos().hasThematicRestrictedMenu() && !AppSettings.getInstance(context).isLoggedIn()) {

            // Redirection to Login Activity if login is needed to play radios
            final Intent intent = new Intent(context, LoginActivity.class);
            // The radio travels to LoginActivity under these extras, together with flags that mark
            // the request as a click coming from the suggestions.
            intent.putExtra("LISTENER", webRadios);
            intent.putExtra("IS_CLICKED", true);
            intent.putExtra("IS_CLICK_SUGGESTION", true);
            // The login result comes back to the fragment with this request code. The favorite
            // path below uses the same code on the activity, whose result handler toggles it.
            fragment.startActivityForResult(intent, 32545);
        } else {
            // Get the alternate radios for the player
            ArrayList<WebRadios> alternateRadios = new ArrayList<>();
                // Every id in the list is used, including the clicked radio itself and ids past
                // the fourth, and ids with no known radio are skipped. With ids [5, 9] and both
                // known, the alternates are [radio 5, radio 9].
                for (int id : radioIds) {
                    WebRadios radio = BaseApplication.getWebRadio(id);
                    if (radio!=null) {
                        alternateRadios.add(radio);
                    }
                }
            // An empty alternate list is passed as null rather than as an empty list.
            playerManager.playMedia(webRadios, true, alternateRadios.size() == 0 ? null : alternateRadios);
        }
    }

    /**
     * Its return value becomes the long-click listener's result: the long press is always consumed,
     * so the lift doesn't also click the slot. Premium radios are never toggled.
     */
    private boolean toggleFavorite(final WebRadios webRadio) {
        if (!webRadio.isPremium()) {
            // An existing favorite needs confirmation before it is removed, while a non-favorite
            // is added right away without a dialog.
            if (AppSettings.getInstance(context).isFavorite(webRadio)) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(R.string.confirm_remove_fav_title)
                    .content(context.getString(R.string.confirm_remove_fav, webRadio.getName()))
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // The removal click is tracked before the toggle, so it is logged even
                            // if the toggle then fails and login is required.
                            AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setChapter(R.string.NRJClickChapterFavoriteRemove).setLabel("suggestions").sendClick(webRadio.getName());
                            // A false result from the settings toggle means the change was not
                            // applied, and the user is sent to login with the radio attached.
                            if (!AppSettings.getInstance(context).toggleFavorite(webRadio)) {
                                final Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("LISTENER", webRadio);
                                // This goes through the hosting activity rather than the fragment,
                                // so the result reaches the activity's handler, unlike the play
                                // path.
                                fragment.getActivity().startActivityForResult(intent, 32545);
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    });

                // If the dialog fails to show, the exception is swallowed and the favorite stays
                // unchanged.
                try {
                    builder.show();
                } catch (Exception e) {
                }
            } else {
                // Adding is tracked under the add chapter with the same level and label as
                // removal, then toggled directly.
                AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setChapter(R.string.NRJClickChapterFavoriteAdd).setLabel("suggestions").sendClick(webRadio.getName());
                if (!AppSettings.getInstance(context).toggleFavorite(webRadio)) {
                    final Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("LISTENER", webRadio);
                    fragment.getActivity().startActivityForResult(intent, 32545);
                }
            }
        }
        return true;
    }
    /**
     * Otto delivers SuggestionEvents here while the instance is registered. They follow the same
     * playRadio path as slot clicks, and events without a radio are ignored.
     */
    @Subscribe
    public void onClickSuggestion(SuggestionEvent event) {
        if(event!=null && event.getWebRadio()!= null){
            playRadio(event.getWebRadio());
        }
    }
}
