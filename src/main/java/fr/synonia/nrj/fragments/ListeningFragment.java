/*
 * Shows what the player is currently playing and, for web radios, a short run of that radio's
 * playlist entries. Phones get a list with a header, tablets get a grid, and the is_tablet boolean
 * resource picks which one. onViewCreated fills mediaItems from the player's current media and
 * builds the matching view. Later playlist, colour, playing-state, like, duration and favourite
 * events are moved onto the UI thread; they either refill mediaItems through loadPlaylist or just
 * make the adapter redraw. On phones the header also holds like and dislike buttons, whose
 * visibility and enabled state updateLikeDislikeButtons recomputes after each relevant change.
 */
package fr.synonia.nrj.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.obleno.sdk.companionView.OblenoCompanionView;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.adapters.ListeningAdapter;
import fr.synonia.nrj.adapters.ListeningAdapter2;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.MediaItem;
import fr.synonia.nrj.models.Metadata;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.Playlist;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.Song;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FavoriteChangeEvent;
import fr.synonia.nrj.models.events.LikedEvent;
import fr.synonia.nrj.models.events.MainColorChangeEvent;
import fr.synonia.nrj.models.events.MediaDurationAvailable;
import fr.synonia.nrj.models.events.PlayingStateChangeEvent;
import fr.synonia.nrj.models.events.PlaylistChangedEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.services.player.MetadatasService;

import java.util.ArrayList;

/**
 * Acts as the list adapter's FavoriteListener; setupListView registers it, so onFavoriteChanged is
 * reached from list rows on phones only.
 */
public class ListeningFragment extends AbstractFragment implements ListeningAdapter.FavoriteListener
{
    /**
     * Both views are optional bindings and either may be null, so each is touched only on the
     * is_tablet branch that matches it.
     */
    @Nullable
    @BindView(R.id.listeningListView)
    ListView listeningListView;

    @Nullable
    @BindView(R.id.listeningGridView)
    GridView listeningGridView;

    /**
     * Backing list passed to whichever adapter is built; loadPlaylist clears and refills this same
     * instance rather than assigning a new list.
     */
    private ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private ListeningAdapter adapter;
    private ListeningAdapter2 gridAdapter;

    /**
     * Set only in setupListView, so both stay null on tablets and until the phone header exists,
     * which updateLikeDislikeButtons checks before use.
     */
    private ImageButton likeButton;
    private ImageButton dislikeButton;

    public static ListeningFragment newInstance()
    {
        return new ListeningFragment();
    }

    public static String getTabTitle()
    {
        return BaseApplication.getAppContext().getString(R.string.listening_tab_title);
    }

    @Override
    public boolean isLifecycleTracked ()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());

        // Refreshes the buttons on return, since the current song or its stored state may have
        // changed while the fragment was hidden; tablets have no such buttons.
        if (!getResources().getBoolean(R.bool.is_tablet))
        {
            updateLikeDislikeButtons();
        }

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_listening_page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Media m = PlayerManager.getInstance().getMedia();
        // Seeds the list from the current web radio's playlist; unlike loadPlaylist this ignores
        // the premium and upcoming flags and keeps the first entry on tablets too.
        if (m != null && m instanceof WebRadios)
        {
            Playlist p = MetadatasService.getPlaylist(((WebRadios) m).getRadioId(), PlayerManager.getInstance().getRemainingUrls());
            for (Metadata md : p.getMetadatas()) {
                mediaItems.add(MediaItem.newInstance(md));
                // Checked after each add, so a playlist of 10 entries keeps entries 0 to 5 and a
                // playlist of 3 keeps all three.
                if (mediaItems.size() == 6) {
                    break;
                }
            }
        }
        // Only the view matching the device type is set up; the other bound field is not used.
        if (getResources().getBoolean(R.bool.is_tablet))
        {
            setupGridView();
        }
        else
        {
            setupListView();
        }
    }

    /**
     * Builds the phone layout: a non-selectable header holding the companion view and the like and
     * dislike buttons, followed by one row per mediaItems entry.
     */
    private void setupListView()
    {
        assert listeningListView != null;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        RelativeLayout headerView =  (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_placeholder_header, listeningListView, false);

        OblenoCompanionView companionView = (OblenoCompanionView)headerView.findViewById(R.id.oblenoCompanionView);
        // The b callback turns the list background black and c makes it transparent again; the
        // others only log.
        companionView.setCompanionListener(new com.obleno.sdk.companionView.a_2() {
            @Override
            public void a(OblenoCompanionView view) {
                Log.d("HomeFragment", "+++++++++++++ onCompanionViewWillLoadAd");
            }

            @Override
            public void b(OblenoCompanionView view) {
                listeningListView.setBackgroundColor(Color.BLACK);
                Log.d("HomeFragment", "+++++++++++++ onCompanionViewDidDisplayAd");
            }

            @Override
            public void a(OblenoCompanionView view, String reason, String description) {
                Log.d("HomeFragment", "+++++++++++++ onCompanionViewDidFailToDisplay");
            }

            @Override
            public void c(OblenoCompanionView view) {
                listeningListView.setBackgroundColor(Color.TRANSPARENT);
                Log.d("HomeFragment", "+++++++++++++ onCompanionViewOutOfContext");
            }

        });

        likeButton = (ImageButton) headerView.findViewById(R.id.like);
        dislikeButton = (ImageButton) headerView.findViewById(R.id.dislike);
        // Each button gets a shared click listener instance; whether it is visible and enabled is
        // set afterwards by updateLikeDislikeButtons.
        likeButton.setOnClickListener(ListeningClickListener.getInstance());
        dislikeButton.setOnClickListener(ListeningOtherClickListener.getInstance());

        // The header is as tall as the screen is wide, minus the tabs offset; a 1080 px wide
        // display with a 200 px offset gives 880 px. Inflating with the list as parent but not
        // attaching gives the header layout params, so getLayoutParams is not null here.
        headerView.getLayoutParams().height = (int) (size.x - getResources().getDimension(R.dimen.distance_to_top_with_tabs));
        // isSelectable false keeps the header out of list item clicks.
        listeningListView.addHeaderView(headerView, null, false);

        adapter = new ListeningAdapter(mediaItems);
        adapter.setFavoriteListener(this);
        listeningListView.setAdapter(adapter);

        if (!getResources().getBoolean(R.bool.is_tablet))
        {
            // Sets the first button state now that the buttons exist.
            updateLikeDislikeButtons();
        }
    }

    /**
     * Returns early when detached or when the header buttons were never created. The buttons are
     * hidden for mixtapes and podcast episodes and shown for other media, then enabled only when
     * current metadata exists and its song is not yet stored.
     */
    private void updateLikeDislikeButtons()
    {
        if (getActivity() == null || likeButton == null || dislikeButton == null)
        {
            return;
        }

        Media media = PlayerManager.getInstance().getMedia();
        if (media instanceof Mixtape || media instanceof PodcastEpisode)
        {
            likeButton.setVisibility(View.GONE);
            dislikeButton.setVisibility(View.GONE);
        }
        else
        {
            likeButton.setVisibility(View.VISIBLE);
            dislikeButton.setVisibility(View.VISIBLE);
        }

        if (PlayerManager.getInstance().getCurrentMetadata() == null)
        {
            likeButton.setEnabled(false);
            dislikeButton.setEnabled(false);
        }
        else
        {
            // A new repository holder is opened on every call. The song is looked up by the
            // metadata's getSg value: a stored row disables both buttons and no row enables both.
            RepositoryHolder holder = new RepositoryHolder(getActivity());
            Song s = holder.songRepository.getById(PlayerManager.getInstance().getCurrentMetadata().getSg());
            likeButton.setEnabled(s == null);
            dislikeButton.setEnabled(s == null);
        }
    }

    /**
     * Tablet layout: a grid over the same mediaItems list, with no header and no like buttons.
     */
    private void setupGridView()
    {
        gridAdapter = new ListeningAdapter2(mediaItems);

        assert listeningGridView != null;
        listeningGridView.setAdapter(gridAdapter);
    }

    /**
     * Rebuilds mediaItems for the current media and makes the active adapter redraw. Web radios
     * take their entries from p, a podcast episode or mixtape becomes a single item, and any other
     * media leaves the list empty.
     */
    public void loadPlaylist(Playlist p)
    {
        Media m = PlayerManager.getInstance().getMedia();

        mediaItems.clear();

        if (m instanceof WebRadios)
        {
            if (p != null) {
                // Premium radios on tablets get no entries at all.
                if (!(((WebRadios) m).isPremium()) || !getResources().getBoolean(R.bool.is_tablet)) {
                    // i counts loop passes. On a phone, a non-premium radio that shows upcoming
                    // entries keeps the first six; without upcoming it keeps only entry 0, and a
                    // premium radio also keeps only entry 0 because the else branch breaks. A
                    // non-premium tablet keeps entries 1 to 6, or nothing when upcoming entries
                    // are hidden.
                    int i = 0;
                    for (Metadata md : p.getMetadatas()) {
                        if (i == 1 && !(((WebRadios) m).isShowUpcoming())) {
                            break;
                        }
                        // By operator precedence this reads as phone, or tablet with i not 0, so
                        // tablets leave out the first entry.
                        if (!getResources().getBoolean(R.bool.is_tablet) || getResources().getBoolean(R.bool.is_tablet) && i != 0) {
                            mediaItems.add(MediaItem.newInstance(md));
                        }
                        // The size test runs after the add, capping the list at six. Premium
                        // radios, which reach here only on phones, break after the first pass.
                        if (!((WebRadios) m).isPremium() && mediaItems.size() != 6) {
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        else if (m instanceof PodcastEpisode)
        {
            mediaItems.add(MediaItem.newInstance((PodcastEpisode)m, ((PodcastEpisode) m).getPodcast()));
        }
        else if (m instanceof Mixtape)
        {
            // The mixtape's radio is looked up by id so the item can carry both.
            WebRadios wr = BaseApplication.getWebRadio(((Mixtape) m).getRadioId());
            mediaItems.add(MediaItem.newInstance((Mixtape)m, wr));
        }

        // The null checks cover calls made before the matching adapter has been built.
        if (getResources().getBoolean(R.bool.is_tablet))
        {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onPlaylistChangedEvent (PlaylistChangedEvent event)
    {
        // Otto calls subscribers on the posting thread, so the work is moved onto the UI thread,
        // and a detached fragment ignores the event. For web radios the playlist is fetched again
        // with the player's remaining URLs; other media go through loadPlaylist(null) to rebuild
        // their single item.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(() -> {
                Media m = PlayerManager.getInstance().getMedia();
                if (m instanceof WebRadios)
                {
                    Playlist p = MetadatasService.getPlaylist(((WebRadios) m).getRadioId(), PlayerManager.getInstance().getRemainingUrls());
                    loadPlaylist(p);

                    // The phone buttons are recomputed only when the new playlist has at least one
                    // entry.
                    if (p != null && p.getMetadatas() != null && p.getMetadatas().size() > 0)
                    {
                        if (!getResources().getBoolean(R.bool.is_tablet))
                        {
                            updateLikeDislikeButtons();
                        }
                    }
                }
                else
                {
                    loadPlaylist(null);
                }
            });
        }
    }

    /**
     * Colour changes leave mediaItems as it is and only make the active adapter redraw its rows.
     */
    @Subscribe
    public void onMainColorChangeEvent(MainColorChangeEvent event)
    {
        getActivity().runOnUiThread(() -> {
            if (getResources().getBoolean(R.bool.is_tablet))
            {
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same redraw-only handling, for changes in the playing state.
     */
    @Subscribe
    public void onPlayingStateChangeEvent(PlayingStateChangeEvent event)
    {
        getActivity().runOnUiThread(() -> {
            if (getResources().getBoolean(R.bool.is_tablet))
            {
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A like can change whether the current song is stored, so on phones the buttons are
     * recomputed after the redraw.
     */
    @Subscribe
    public void onLikedEvent(LikedEvent event)
    {
        getActivity().runOnUiThread(() -> {
            if (getResources().getBoolean(R.bool.is_tablet))
            {
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (!getResources().getBoolean(R.bool.is_tablet))
            {
                updateLikeDislikeButtons();
            }
        });
    }

    /**
     * Only podcast episodes and mixtapes are redrawn when a duration arrives; web radio rows stay
     * as they are.
     */
    @Subscribe
    public void onMediaDurationAvailable(MediaDurationAvailable event)
    {
        getActivity().runOnUiThread(() -> {
            if (PlayerManager.getInstance().getMedia() instanceof PodcastEpisode || PlayerManager.getInstance().getMedia() instanceof Mixtape) {
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            });
    }

    /**
     * Redraws only when the event's radio id equals the id of the web radio now playing.
     */
    @Subscribe
    public void onFavoriteChangeEvent(FavoriteChangeEvent event)
    {
        getActivity().runOnUiThread(() -> {
            if (PlayerManager.getInstance().getMedia() instanceof WebRadios && event.getRadioID() == ((WebRadios) PlayerManager.getInstance().getMedia()).getRadioId())
            {
                if (getResources().getBoolean(R.bool.is_tablet))
                {
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * When toggleFavorite returns false, LoginActivity is opened with the radio in the LISTENER
     * extra. Because the activity starts it for result with request code 32545, the result goes to
     * the host activity's onActivityResult.
     */
    @Override
    public void onFavoriteChanged(WebRadios model)
    {
        getActivity().runOnUiThread(() -> {
            if (getActivity() != null && !AppSettings.getInstance(getActivity()).toggleFavorite(model))
            {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.putExtra("LISTENER", model);
                getActivity().startActivityForResult(i, 32545);
            }
        });
    }
}
